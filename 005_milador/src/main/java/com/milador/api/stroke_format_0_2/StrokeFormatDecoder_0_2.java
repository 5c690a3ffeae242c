/*
 * Rebuilds pen strokes from the 0.2 format, beginning after the two version bytes. Strokes and
 * their samples are each preceded by a marker byte, and a zero byte ends each list.
 */
package com.milador.api.stroke_format_0_2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for 0-2 pen stroke format. Assumes that the InputStream is of the correct type and version!
 */
public class StrokeFormatDecoder_0_2 implements com.milador.api.core.StrokeFormatDecoder {

	public com.milador.api.core.PenStrokes decode(InputStream inputStream) throws IOException {
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		com.milador.api.core.PenStrokes penStrokes = com.milador.api.core.PenStrokesFactory.create();

		int startBlock = dataInputStream.readByte();
		// Any non-zero marker starts another stroke. A body of a single 0 byte yields empty
		// PenStrokes.
		while (startBlock != 0) {
			// Create new stroke...
			com.milador.api.core.PenStroke penStroke = com.milador.api.core.PenStrokeFactory.create();
			// ... and add samples to it.
			int capCounter = dataInputStream.readInt();
			penStroke.setCapCounter(capCounter);

			// Samples use the same marker scheme, so a stroke may hold zero samples.
			int start = dataInputStream.readByte();
			while (start != 0) {
				int xWithFraction = dataInputStream.readInt();
				int yWithFraction = dataInputStream.readInt();
				// Each coordinate carries three fraction bits. The arithmetic shift keeps the sign
				// and the mask takes the eighths: 21 gives 2 and 5, and -3 gives -1 and 5.
				int x = xWithFraction >> 3;
				byte xFract = (byte) (xWithFraction & 0x07);
				int y = yWithFraction >> 3;
				byte yFract = (byte) (yWithFraction & 0x07);
				byte force = dataInputStream.readByte();
				long timestamp = dataInputStream.readLong();
				penStroke.addSample(x, xFract, y, yFract, force, timestamp);
				start = dataInputStream.readByte();
			}
			penStrokes.addPenStroke(penStroke);
			startBlock = dataInputStream.readByte();
		}
		return penStrokes;
	}
}
