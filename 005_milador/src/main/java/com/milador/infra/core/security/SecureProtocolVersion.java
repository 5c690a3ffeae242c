/*
 * Represents a secure protocol version as two bytes, major then minor, read from and written to
 * streams in that order. create reads the two bytes and returns the shared V1_0, V2_0 or V3_0
 * instance when they match, and a new instance otherwise. The public stream constructor always
 * builds a new instance. Because equals compares major and minor by value, a new instance still
 * selects the same branch as a constant in equality checks such as those in TicketFactory.
 */
package com.milador.infra.core.security;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SecureProtocolVersion {
	private byte[] versionData = new byte[2];

	private static final int VERSION_MAJOR_POS = 0;
	private static final int VERSION_MINOR_POS = 1;

	public static final SecureProtocolVersion create(InputStream data) throws IOException {
		byte major = (byte) data.read();

		// When read() reports end of stream, the cast keeps it at -1 and an EOFException is raised
		// before any version is built.
		if (major == -1)
			throw new EOFException();

		byte minor = (byte) data.read();

		if (minor == -1)
			throw new EOFException();

		// Known versions return the shared constants, so repeated reads of a known version
		// allocate nothing.
		if (major == V1_0.getVersionMajor() && minor == V1_0.getVersionMinor())
			return V1_0;

		if (major == V2_0.getVersionMajor() && minor == V2_0.getVersionMinor())
			return V2_0;

		if (major == V3_0.getVersionMajor() && minor == V3_0.getVersionMinor())
			return V3_0;

		return new SecureProtocolVersion(major, minor);
	}

	/**
	 * Constructor
	 * 
	 * @param data Used to read a supposed version from input stream.
	 * @throws IOException Reports IO problem.
	 */
	public SecureProtocolVersion(InputStream data) throws IOException {
		byte major = (byte) data.read();

		if (major == -1)
			throw new EOFException();

		byte minor = (byte) data.read();

		if (minor == -1)
			throw new EOFException();

		versionData[0] = major;
		versionData[1] = minor;
	}

	SecureProtocolVersion(byte versionMajor, byte versionMinor) {
		versionData[0] = versionMajor;
		versionData[1] = versionMinor;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof SecureProtocolVersion)) {
			return false;
		}
		SecureProtocolVersion comp = (SecureProtocolVersion) obj;

		return (comp.getVersionMajor() == getVersionMajor() && comp.getVersionMinor() == getVersionMinor());
	}

	/**
	 * Return version number in a single value
	 * 
	 * @return Version as a short
	 */
	public short getVersionAsShort() {
		// Major fills the high byte and minor the low byte, so 2.0 gives 2*256+0 = 512.
		return (short) (versionData[VERSION_MAJOR_POS] * 256 + versionData[VERSION_MINOR_POS]);
	}

	public int hashCode() {
		// Equal versions always produce equal values here, as equals needs; 3.0 gives 3*16+0 = 48.
		return (versionData[VERSION_MAJOR_POS] * 16 + versionData[VERSION_MINOR_POS]);
	}

	public byte getVersionMajor() {
		return versionData[VERSION_MAJOR_POS];
	}

	public byte getVersionMinor() {
		return versionData[VERSION_MINOR_POS];
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(Byte.toString(versionData[VERSION_MAJOR_POS])).append(".").append(Byte.toString(versionData[VERSION_MINOR_POS]));
		return buf.toString();
	}

	public void write(OutputStream output) throws IOException {
		// Always writes exactly two bytes, major first, matching what create and the stream
		// constructor read.
		output.write(versionData, 0, versionData.length);
	}

	public static final SecureProtocolVersion V1_0 = new SecureProtocolVersion((byte) 1, (byte) 0);
	public static final SecureProtocolVersion V2_0 = new SecureProtocolVersion((byte) 2, (byte) 0);
	public static final SecureProtocolVersion V3_0 = new SecureProtocolVersion((byte) 3, (byte) 0);

}
