package com.milador.api.stroke_format_1_0;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bit fields of a set size (1 to 32 bits, 8 by default), most significant bit first,
 * as BitStreamOutputStream writes them.
 */
public class BitStreamInputStream {

	private final InputStream in;

	private int fieldSize = 8;

	private int current;

	private int bitsLeft;

	public BitStreamInputStream(InputStream in) {
		this.in = in;
	}

	public void setBitFieldSize(int size) {
		fieldSize = size;
	}

	/**
	 * Ignores the field size. Reaching the end of the stream throws EOFException, even in the
	 * middle of a field.
	 */
	int readBit() throws IOException {
		if (bitsLeft == 0) {
			current = in.read();
			if (current < 0) {
				throw new EOFException("End of bit stream");
			}
			bitsLeft = 8;
		}
		bitsLeft--;
		return (current >>> bitsLeft) & 1;
	}

	/** @return the next field, unsigned. */
	public long readBitField() throws IOException {
		// With field size 4 the byte 0xA5 gives 10 and then 5.
		long v = 0;
		for (int i = 0; i < fieldSize; i++) {
			v = (v << 1) | readBit();
		}
		return v;
	}

	/** Skips the rest of the current byte. */
	public void skipBits() {
		// The next read starts a new byte; bits left in this one are lost.
		bitsLeft = 0;
	}
}
