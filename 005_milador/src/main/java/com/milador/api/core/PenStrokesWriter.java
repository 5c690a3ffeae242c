package com.milador.api.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pickles a <code>PenStrokes</code> object instance to a
 * binary stream by means of the <code>writePenStrokes()</code>
 * method.
 * <p>
 * The instances of this class can be used repeatedly for
 * multiple method invocations.
 */

public class PenStrokesWriter
{

	private OutputStream out;

	/**
	 * Constructs an object that will pickle instances of
	 * <code>PenStrokes</code> to an <code>OutputStream</code>.
	 */
	public PenStrokesWriter(java.io.OutputStream out) {
		this.out = out;
	}

	/**
	 * Pickles an instance of PenStrokes directly to the passed
	 * <code>OutputStream</code>.
	 *
	 * @param   strokes  Stroke data as a PenStroke object.
	 */
	public void writePenStrokes(PenStrokes strokes)
			throws java.io.IOException, IllegalValueException {
			// The default layout is version 0.2, which includes the pen and transaction IDs.
			writePenStrokes(strokes, (byte)0, (byte)2);
	}

	/**
	 * Pickles an instance of PenStrokes directly to the passed
	 * <code>OutputStream</code>.
	 *
	 * @param   strokes  Stroke data as a PenStrokes object.
	 * @param majorVersion Major version to be associated with
	 * the pickled data. Must match types supported.
	 * @param minorVersion Minor version-
	 */
	public void writePenStrokes(
		  PenStrokes strokes, byte majorVersion, byte minorVersion)
				  throws java.io.IOException, IllegalValueException {
		if(strokes == null) {
			throw new IllegalValueException(
				  "PenStrokesWriter.writePenStrokes()" +
				  ": PenStrokes == null");
		}

		DataOutputStream dos = new DataOutputStream(out);

		// The version bytes are written unchecked. Any minor version other than 2 gets the 0.1
		// layout, and the reader accepts only minor 1 or 2.
		dos.writeByte(majorVersion);
		dos.writeByte(minorVersion);

		ArrayList al = new ArrayList();
		// Strokes are written in the collection's iterator order.
		for(Iterator iter = strokes.getIterator(); iter.hasNext();) {
			writeStroke(((PenStroke)iter.next()), majorVersion, minorVersion, dos);
		}

		// Eof
		dos.writeByte(0);
		// The stream is flushed but not closed; it stays with the caller so this writer can be
		// used again.
		dos.flush();
	}

	/**
	 * Write a single pen stroke.
	 *
	 * @param stroke  Pen stroke to pickle.
	 * @param dos  Output stream.
	 *
	 * @exception  IOException  Thrown if the stroke cannot be written.
	 */
	private void writeStroke(PenStroke stroke, DataOutputStream dos)
			throws IOException {
		writeStroke(stroke, (byte)0, (byte)2, dos);
	}

	/**
	 * Write a single pen stroke in the format of the given
	 * major and minor version.
	 *
	 * @param   stroke  Pen stroke to pickle.
	 * @param majorVersion The major version of the storage
	 * to be used.
	 * @param minorVersion The minor version of the storage
	 * to be used; version 2 includes pen ID and transaction ID.
	 * @param   dos  Output stream.
	 *
	 * @exception  IOException  Thrown if the stroke cannot be written.
	 */
	private void writeStroke(
		  PenStroke stroke, byte majorVersion, byte minorVersion,
		  DataOutputStream dos) throws IOException {

		ArrayList al = new ArrayList();

		// Strokes start
		dos.writeByte(1);

		if(minorVersion == 2) {
			dos.writeLong(stroke.getPenId());
			dos.writeLong(stroke.getTransactionId());
		}

		dos.writeInt(stroke.getColor().getRGB());
		dos.writeFloat(stroke.getLineWidth());

		/*
		 * Write samples.
         */
		SampleIterator it = stroke.getSampleIterator();

		while(it.hasNext()) {

			it.next();

			// Sample start
			dos.writeByte(1);

			dos.writeFloat(it.getX());
			dos.writeFloat(it.getY());
			dos.writeByte(it.getForce());
			dos.writeLong(it.getTimestamp());
		}

		// Samples end
		dos.writeByte(0);
	}

	/**
     * Checks the strokes for export to SVG format; nothing is exported.
     *
     * @param strokes      Strokes to export.
     * @param fileName     Filename for the export.
     * @param directory    Directory for the export.
     * @throws             IllegalValueException if strokes is null
     */
    public void exportAsSVG(PenStrokes strokes,
        String fileName,
        String directory) throws IllegalValueException {

        if (strokes == null) {
            throw new IllegalValueException("Strokes == null");
        }
    }

    public void main(String[] arg) {
    }
}
