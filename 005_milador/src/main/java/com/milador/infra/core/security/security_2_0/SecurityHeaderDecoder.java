/*
 * Parses the security header that follows the communication header, for six communication types,
 * each with its own field layout and allowed encryption flags. It keeps every field for the
 * getters used by the data decoder and others. The constructor picks the parser from the type read
 * by the superclass. It then compares the header's self-declared length with that layout's fixed
 * size, keeping any extra bytes and rejecting a shorter header. getSecurityHeader writes the
 * fields back in the same order, so the parsed bytes can be reproduced.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SecurityHeaderDecoder extends CommunicationHeaderDecoder {

	/**
	 * This is the length the header declares for itself, including this two-byte field; every
	 * layout reads it first.
	 */
	private short securityHeaderSize = 0;
	/**
	 * This is the byte count each parser actually reads; for example, type 0 reads
	 * 2+8+8+1+1+4+2+2+2 = 30.
	 */
	private short expectedHeaderSize = 0;

	private long penId = 0;
	private long sessionId = 0;
	private int appKeyId = 0;
	private short ppVersion = 0;
	private short ppBlockSize = 0;
	private int penProtocolDataSize = 0;

	private short hashSize = 0;

	private short appModuloSize = 0;
	private byte appExponentSize = 0;

	private short ticketSize = 0;
	private short keyTransportSize = 0;
	private byte ivSize = 0;
	private byte randomPaddingSize = 0;

	/**
	 * Holds unknown trailing header bytes so getSecurityHeader can write them back; it is null
	 * when the header has the expected size.
	 */
	private byte[] excessiveBytes = null;

	/**
	 * This 16-byte identifier is read only by types 4 and 5, which have no penId.
	 */
	private byte[] plsId = null;

	private int clientPlsKeyId = 0;
	private int serverPlsKeyId = 0;


	public SecurityHeaderDecoder(InputStream in) throws IOException, MiladorException {
		super(in);

		// Each expected size equals the bytes its parser reads, so the difference below is exactly
		// what remains of the header in the stream.
		switch (getCommunicationType()) {
			case 0:
				parseSecurityHeader00();
				expectedHeaderSize = 30;
			break;
			case 1:
				parseSecurityHeader01();
				expectedHeaderSize = 37;
			break;
			case 2:
				parseSecurityHeader02();
				expectedHeaderSize = 38;
			break;
			case 3:
				parseSecurityHeader03();
				expectedHeaderSize = 28;
			break;
			case 4:
				parseSecurityHeader04();
				expectedHeaderSize = 44;
			break;
			case 5:
				parseSecurityHeader05();
				expectedHeaderSize = 34;
			break;
			default:
				throw new MiladorException("Invalid communication type " + getCommunicationType());
		}

		int excessive = securityHeaderSize - expectedHeaderSize;

		// Reading the extra bytes moves requestData to the start of the data section that
		// subclasses read next. For example, a declared size of 34 for type 0 leaves 4 bytes to
		// consume.
		if (excessive > 0) {
			Log.logWarning(" SecurityHeader " + excessive + " bytes longer than expected. ");

			excessiveBytes = new byte[excessive];
			requestData.readFully(excessiveBytes, 0, excessiveBytes.length);

		} else if (excessive < 0) {
			// A declared size below the layout's size means the parser has already read past the
			// header, so the header is rejected.
			excessive = Math.abs(excessive);
			Log.logError(" SecurityHeader " + excessive + " bytes shorter than expected. ");
			throw new MiladorException(" SecurityHeader for communication type " + getCommunicationType() + " was " + excessive + " bytes shorter than expected " + expectedHeaderSize + " bytes.");
		}
	}


	/**
	 * Type 0 accepts only flag value 2. It has no ticket field, so ticketSize stays 0 and the data
	 * decoder's encrypted length counts pen data only.
	 */
	private void parseSecurityHeader00() throws IOException, MiladorException {
		securityHeaderSize = requestData.readShort();
		penId = requestData.readLong();
		sessionId = requestData.readLong();
		ivSize = requestData.readByte();
		randomPaddingSize = requestData.readByte();
		penProtocolDataSize = requestData.readInt();
		hashSize = requestData.readShort();
		ppVersion = requestData.readShort();
		ppBlockSize = requestData.readShort();

		if (getEncryptionFlags() != 2) {
			encryptionError();
		}
	}


	/**
	 * Accepted flag values are 0, 2, 10 and 14; bit 0x8 in the last two tells the data decoder
	 * that modulus and exponent follow.
	 */
	private void parseSecurityHeader01() throws IOException, MiladorException {
		securityHeaderSize = requestData.readShort();
		penId = requestData.readLong();
		sessionId = requestData.readLong();
		appKeyId = requestData.readInt();
		appModuloSize = requestData.readShort();
		appExponentSize = requestData.readByte();
		ivSize = requestData.readByte();
		randomPaddingSize = requestData.readByte();
		penProtocolDataSize = requestData.readInt();
		ticketSize = requestData.readShort();
		hashSize = requestData.readShort();
		ppBlockSize = requestData.readShort();

		// 0x0 encryption none
		// 0x2 enc + integrity
		// 0xa enc + integrity + app mod/exp included
		if (getEncryptionFlags() != 0 &&
				getEncryptionFlags() != 2 &&
				getEncryptionFlags() != 10 &&
				getEncryptionFlags() != 14) {
			encryptionError();
		}
	}


	/**
	 * Type 2 accepts flag values 0, 2 and 6 and is the only layout with both key transport size
	 * and ticket size.
	 */
	private void parseSecurityHeader02() throws IOException, MiladorException {
		securityHeaderSize = requestData.readShort();
		penId = requestData.readLong();
		sessionId = requestData.readLong();
		appKeyId = requestData.readInt();
		keyTransportSize = requestData.readShort();
		ivSize = requestData.readByte();
		randomPaddingSize = requestData.readByte();
		penProtocolDataSize = requestData.readInt();
		ticketSize = requestData.readShort();
		hashSize = requestData.readShort();
		ppVersion = requestData.readShort();
		ppBlockSize = requestData.readShort();

		// 0x0 = none
		// 0x2 = enc + integrity
		if (getEncryptionFlags() != 0 &&
				getEncryptionFlags() != 2 &&
				getEncryptionFlags() != 6) {
			encryptionError();
		}
	}


	private void parseSecurityHeader03() throws IOException, MiladorException {
		securityHeaderSize = requestData.readShort();
		penId = requestData.readLong();
		sessionId = requestData.readLong();
		ivSize = requestData.readByte();
		randomPaddingSize = requestData.readByte();
		penProtocolDataSize = requestData.readInt();
		hashSize = requestData.readShort();
		ppBlockSize = requestData.readShort();

		// 0x0 = none
		// 0x2 = enc + integrity
		if (getEncryptionFlags () != 0 &&
				getEncryptionFlags () != 2) {
			encryptionError();
		}

	}


	/**
	 * Types 4 and 5 read no penId, appKeyId, ticket size or pp block size, so those stay 0. Type 4
	 * accepts only flag value 2.
	 */
	private void parseSecurityHeader04() throws IOException, MiladorException {
		securityHeaderSize = requestData.readShort();
		plsId = new byte[16];
		requestData.readFully(plsId, 0, plsId.length);
		sessionId = requestData.readLong();
		clientPlsKeyId = requestData.readInt();
		serverPlsKeyId = requestData.readInt();
		keyTransportSize = requestData.readShort();
		ivSize = requestData.readByte();
		randomPaddingSize = requestData.readByte();
		penProtocolDataSize = requestData.readInt();
		hashSize = requestData.readShort();

		if (getEncryptionFlags() != 2) {
			encryptionError();
		}
	}


	private void parseSecurityHeader05() throws IOException, MiladorException {
		securityHeaderSize = requestData.readShort();
		plsId = new byte[16];
		requestData.readFully(plsId, 0, plsId.length);
		sessionId = requestData.readLong();
		ivSize = requestData.readByte();
		randomPaddingSize = requestData.readByte();
		penProtocolDataSize = requestData.readInt();
		hashSize = requestData.readShort();

		// 0x0 = none
		// 0x2 = enc + integrity
		if (getEncryptionFlags () != 0 &&
				getEncryptionFlags () != 2) {
			encryptionError();
		}
	}


	/**
	 * Always throws; each parser calls it as its last step when the flags are not allowed for the
	 * type.
	 */
	private void encryptionError() throws MiladorException {
		throw new MiladorException("Invalid security scheme " + getEncryptionFlags() + " for communication type " + getCommunicationType());
	}


	/**
	 * The getters return the values as read, so sizes from signed byte or short fields may be
	 * negative; SecurityDataDecoder.fieldSize rejects those.
	 */
	public short getSecurityHeaderSize() {
		return securityHeaderSize;
	}

	public short getHashSize() {
		return hashSize;
	}

	public short getAppModuloSize() {
		return appModuloSize;
	}

	public short getTicketSize() {
		return ticketSize;
	}

	public short getKeyTransportSize() {
		return keyTransportSize;
	}

	public long getPenId() {
		return penId;
	}

	public long getSessionId() {
		return sessionId;
	}

	public int getAppKeyId() {
		return appKeyId;
	}

	public short getPpVersion() {
		return ppVersion;
	}

	public short getPpBlockSize() {
		return ppBlockSize;
	}

	public int getPenProtocolDataSize() {
		return penProtocolDataSize;
	}

	public byte getAppExponentSize() {
		return appExponentSize;
	}

	public byte getIvSize() {
		return ivSize;
	}

	public byte getRandomPaddingSize() {
		return randomPaddingSize;
	}

	public byte[] getPLSId() {
		return plsId;
	}

	public int getClientPlsKeyId() {
		return clientPlsKeyId;
	}

	public int getServerPlsKeyId() {
		return serverPlsKeyId;
	}


	/**
	 * Rebuilds only the security header from the parsed fields, in each type's parse order. It
	 * writes the declared size as read rather than recomputing it, then appends any excessive
	 * bytes.
	 */
	public byte[] getSecurityHeader() throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);

		// The constructor has already rejected every other type, so one case always matches.
		switch (getCommunicationType()) {
			case 0:
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppVersion);
				dos.writeShort(ppBlockSize);
			break;
			case 1:
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeInt(appKeyId);
				dos.writeShort(appModuloSize);
				dos.writeByte(appExponentSize);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(ticketSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppBlockSize);
			break;
			case 2:
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeInt(appKeyId);
				dos.writeShort(keyTransportSize);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(ticketSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppVersion);
				dos.writeShort(ppBlockSize);
			break;
			case 3:
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppBlockSize);
			break;
			case 4:
				dos.writeShort(securityHeaderSize);
				dos.write(plsId);
				dos.writeLong(sessionId);
				dos.writeInt(clientPlsKeyId);
				dos.writeInt(serverPlsKeyId);
				dos.writeShort(keyTransportSize);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
			break;
			case 5:
				dos.writeShort(securityHeaderSize);
				dos.write(plsId);
				dos.writeLong(sessionId);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
			break;
		}
		if (excessiveBytes != null) {
			dos.write(excessiveBytes, 0, excessiveBytes.length);
		}

		return byteStream.toByteArray();
	}
}
