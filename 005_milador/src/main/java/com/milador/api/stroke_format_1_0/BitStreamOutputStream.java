package com.milador.api.stroke_format_1_0;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bit fields of a set size (1 to 32 bits, 8 by default), most significant bit first,
 * packed into bytes.
 */
public class BitStreamOutputStream {

	private final OutputStream out;

	private int fieldSize = 8;

	private int current;

	private int bitsInCurrent;

	public BitStreamOutputStream(OutputStream out) {
		this.out = out;
	}

	public void setBitFieldSize(int size) {
		fieldSize = size;
	}

	/** Writes the low bits of the value, as many as the field size. */
	public void writeBitField(int value) throws IOException {
		// Fields need not end on byte boundaries. Field 101 (size 3) followed by 11111 (size 5)
		// gives the byte 0xBF.
		for (int i = fieldSize - 1; i >= 0; i--) {
			current = (current << 1) | ((value >>> i) & 1);
			if (++bitsInCurrent == 8) {
				out.write(current);
				current = 0;
				bitsInCurrent = 0;
			}
		}
	}

	/** Fills the current byte with 0 bits, so the next field starts on a byte boundary. */
	public void skipBits() throws IOException {
		if (bitsInCurrent > 0) {
			// Pads the low bits with zeros. Pending bits 101 are written as 0xA0.
			out.write(current << (8 - bitsInCurrent));
			current = 0;
			bitsInCurrent = 0;
		}
	}

	/** Writes the last, partly filled byte and closes the stream. */
	public void close() throws IOException {
		// Without this the last partial byte is never written. The wrapped stream is closed as
		// well.
		skipBits();
		out.close();
	}
}
