/*
 * Holds a stroke format version as a signed major and minor byte, built from a stream, from two
 * bytes or from a packed short. It can be written back to a stream, compared for equality and
 * turned into a short key for the factory registry.
 */
package com.milador.api.core;

import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

	/**
	 * Versioning
	 * 
	 * _____________________
	 * | ....... |1st byte |  Major version. 
	 * |_________|________ |
	 * 
	 *  _____________________
	 * | ....... |2nd byte |  Minor version.
	 * |_________|________ |
	 * 
	 */

public class StrokeFormatVersion {

    /**
     * write emits the major version byte followed by the minor version byte.
     */
    private static int VERSION_OFFSET = 10;
    private static int MAJOR_VERSION_MASK = 224;
    private static int MINOR_VERSION_MASK = 28;

    private byte majorVersion;
    private byte minorVersion;

    private static String magic = "MILADOR-STF";
    private byte[] versionData = magic.getBytes();
    private String versionString;

    /**
     * Reads exactly two bytes, major first, the same order write uses; DataInputStream.readByte
     * throws EOFException if the stream ends early, and the stream is left just after the two
     * bytes.
     */
    public StrokeFormatVersion(InputStream is) throws IOException {

        DataInputStream dis = new DataInputStream(is);

        majorVersion = dis.readByte();
        minorVersion = dis.readByte();

        Log.trace(this, "StrokeFormatVersion constructor. version = "+majorVersion+"."+minorVersion);

        // Each byte is printed as a signed value, so major 1 and minor 2 give "1.2" and a byte
        // above 127 prints as negative.
        versionString = (new StringBuffer()).append(Integer.toString(majorVersion)).append(".").
                append(Integer.toString(minorVersion)).toString();

    }


    public StrokeFormatVersion(byte majVer, byte minVer) {

        majorVersion = majVer;
        minorVersion = minVer;

        versionString = (new StringBuffer()).append(Integer.toString(majorVersion)).append(".").
                append(Integer.toString(minorVersion)).toString();

        Log.trace(this, "StrokeFormatVersion constructor. version = "+majorVersion+"."+minorVersion);
    }

    /**
     * Takes the major from the high byte and the minor from the low byte: 0x0102 gives major 1,
     * minor 2.
     */
    public StrokeFormatVersion(short version) {

        majorVersion = (byte)((version & 0xff00) >> 8);
        minorVersion = (byte)(version & 0xff);

        versionString = (new StringBuffer()).append(Integer.toString(majorVersion)).append(".").
                append(Integer.toString(minorVersion)).toString();

        Log.trace(this, "StrokeFormatVersion constructor. version = "+majorVersion+"."+minorVersion);
    }

    /**
     * Two versions are equal when both bytes match; any argument that is not a version, including
     * null, gives false.
     */
    public boolean equals(Object strokeVersion) {

        if( !(strokeVersion instanceof StrokeFormatVersion) )
            return false;
        StrokeFormatVersion version = (StrokeFormatVersion)strokeVersion;
        return ( (version.getMajorVersion() == majorVersion) && (version.getMinorVersion() == minorVersion) );
    }

    public byte getMinorVersion() {
        return minorVersion;
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public String toString() {
        return versionString;
    }

    /**
     * Example: version 1.2 gives 1 * 16 + 2 = 18, and 0.3 gives 3.
     */
    public short toShort() {

        // key used for ordering versions
        return (short)(majorVersion * 16 + minorVersion);
    }

    /**
     * OutputStream.write keeps only the low eight bits of each value.
     */
    public void write(OutputStream outStream) throws IOException {
        outStream.write(majorVersion);
        outStream.write(minorVersion);
    }

}
