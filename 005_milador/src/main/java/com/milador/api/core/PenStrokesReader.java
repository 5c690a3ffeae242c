package com.milador.api.core;

import com.milador.util.Log;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Converts a binary stream of PenStrokes to a <code>PenStrokes</code>
 * object in memory. The binary stream is assumed to have
 * been produced by the <code>PenStrokesWriter</code> class,
 * or to at least conform to the formal PenStrokesStorage specification.
 */
public class PenStrokesReader {
	private InputStream in;

	/**
	 * Construct a reader for PenStrokes.
	 *
	 * @param in Stream to read.
	 */
	public PenStrokesReader(InputStream in) throws IOException {
		this.in = in;
	}

	/**
	 * @param dis Pen strokes as data.
	 */
	public short readHeader(DataInputStream dis)
		  throws IOException, FormatException {
		Log.logInformation("PenStrokesReader.readHeader()");
		byte majorVersion;
		byte minorVersion;

		try {
			// End of stream at either version byte is taken as the normal end of input and returns
			// 0.
			majorVersion = dis.readByte();
			minorVersion = dis.readByte();

			Log.logInformation(
				"PenStrokesReader.readHeader()." +
					" majorVersion == " + majorVersion +
					", minorVersion == " + minorVersion);

			if (
				(majorVersion != 0)
					||
					((minorVersion != 1) && (minorVersion != 2))
					){
				// Stroke storage version is incompatible with the version of this class.
				throw new FormatException(
				"PenStrokesReader.readStrokes(): stroke storage version != 0.1 or 0.2");
			}
		} catch(EOFException e) {
			return 0;
		}

		// Version 0.1 gives tag 1 and 0.2 gives tag 2. A valid header never yields 0, so 0 means
		// end of stream.
		return (short)(majorVersion * 256 + minorVersion);
	}

	public PenStrokes readPenStrokes()
				throws IOException, FormatException {
		DataInputStream dis = new DataInputStream(in);
		byte b;
		/*
         * Prepare to collect samples in this variable.
         */
		PenStrokes strokes = PenStrokesFactory.create();
		short	versionTag = 0;

		PenStroke stroke;
		float x;
		float y;

		// The stream may hold several blocks one after another, each with its own header, such as
		// repeated writer calls on one stream. All of them are collected into one result.
		while(true) {
			versionTag = readHeader(dis);

			if(versionTag == 0) {
				return strokes;
			}

			while(true) {
				// A zero byte ends the block's stroke list. Any other value starts a stroke. End
				// of stream inside a block is raised as EOFException.
				b = dis.readByte();

				if(b == 0) {
					break;
				}

				stroke = PenStrokeFactory.create();

				// Version 0.1 carries no pen ID or transaction ID
				if(versionTag == (short)2) {
					stroke.setPenId(dis.readLong());
					stroke.setTransactionId(dis.readLong());
				}

				// new Color(int) ignores the alpha byte that the writer's getRGB() stores, so
				// strokes are read back opaque.
				stroke.setColor(new Color(dis.readInt()));
				stroke.setLineWidth(dis.readFloat());

				// Process sample set
				while(true) {
					b = dis.readByte();

					if(b == 0) {
						break;
					}

					x = dis.readFloat();
					y = dis.readFloat();

					byte force = dis.readByte();
					long time = dis.readLong();

					stroke.addSample(x, y, force, time);
				}

				strokes.addPenStroke(stroke);
			}
		}
	}
}
