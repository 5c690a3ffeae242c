/*
 * Collects the field values of a security header through setters, and buildSecurityHeader writes
 * them to the inherited stream dos. The superclass's communication header is written first.
 * getCommunicationType then picks one of six field layouts, numbered 0 to 5. Each layout starts
 * with a short holding its total size, which counts that short itself, followed by big-endian
 * fields in a fixed order. Fields never set keep their defaults, mostly zero, and a layout simply
 * skips the fields it does not use.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.IOException;

/**
 * The class that encodes a security header
 */
public class SecurityHeaderEncoder extends CommunicationHeaderEncoder {

	public SecurityHeaderEncoder() {
		super();
	}

    public void setPenId(long penId) {
        this.penId = penId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppKeyId(int appKeyId) {
        this.appKeyId = appKeyId;
    }

    public void setPpVersion(short ppVersion) {
        this.ppVersion = ppVersion;
    }

    public void setPpBlockSize(short ppBlockSize) {
        this.ppBlockSize = ppBlockSize;
    }

    protected void setHashSize(short hashSize) {
        this.hashSize = hashSize;
    }

    protected void setAppModuloSize(short appModuloSize) {
        this.appModuloSize = appModuloSize;
    }

    protected void setTicketSize(short ticketSize) {
        this.ticketSize = ticketSize;
    }

    protected void setKeyTransportSize(short keyTransportSize) {
        this.keyTransportSize = keyTransportSize;
    }

    protected void setPenProtocolDataSize(int penProtocolDataSize) {
        this.penProtocolDataSize = penProtocolDataSize;
    }

    protected void setAppExponentSize(byte appExponentSize) {
        this.appExponentSize = appExponentSize;
    }

    protected void setIvSize(byte ivSize) {
        this.ivSize = ivSize;
    }

    protected void setRandomPaddingSize(byte randomPaddingSize) {
        this.randomPaddingSize = randomPaddingSize;
    }

    /**
     * The array is copied, so later changes to the caller's array do not alter the header; a null
     * argument throws NullPointerException when its length is read.
     */
    public void setPlsId(byte[] plsId) {
        this.plsId = new byte[plsId.length];
        System.arraycopy(plsId, 0, this.plsId, 0, plsId.length);
    }

    public void setClientPlsKeyId(int clientPlsKeyId) {
        this.clientPlsKeyId = clientPlsKeyId;
    }

    public void setServerPlsKeyId(int serverPlsKeyId) {
        this.serverPlsKeyId = serverPlsKeyId;
    }

    /**
     * Fields are read when this runs, so every setter must be called first; a communication type
     * outside 0 to 5 matches no case, and only the communication header is written.
     */
    protected void buildSecurityHeader() throws IOException, MiladorException {
        buildCommunicationHeader();
        switch (getCommunicationType()) {
            case 0:
                // 30 is the 2-byte size itself plus 8+8+1+1+4+2+2+2 = 28 bytes of fields.
                dos.writeShort(30);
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
                // 37 = 2 + 35: this layout adds appKeyId, the modulo and exponent sizes and the
                // ticket size, but leaves out ppVersion.
                dos.writeShort(37);
                dos.writeLong(penId);
                dos.writeLong(sessionId);
                // Always include the application key id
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
                // 38 = 2 + 36: the key transport size takes the place of the modulo and exponent
                // sizes, and ppVersion is written again.
                dos.writeShort(38);
                dos.writeLong(penId);
                dos.writeLong(sessionId);
                // Always include the application key id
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
                // 28 = 2 + 26, which is the type 0 layout without ppVersion.
                dos.writeShort(28);
                dos.writeLong(penId);
                dos.writeLong(sessionId);
                dos.writeByte(ivSize);
                dos.writeByte(randomPaddingSize);
                dos.writeInt(penProtocolDataSize);
                dos.writeShort(hashSize);
                dos.writeShort(ppBlockSize);
                break;
            case 4:
                // The size short and the fixed fields total 2+8+4+4+2+1+1+4+2 = 28 bytes, so 44
                // matches the bytes written only when plsId holds 16 bytes; plsId must be set
                // first, since writing its null default throws NullPointerException.
                dos.writeShort(44);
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
                // The size and fixed fields total 2+8+1+1+4+2 = 18 bytes, so 34 also assumes a
                // 16-byte plsId; this layout carries no key ids and no key transport size.
                dos.writeShort(34);
                dos.write(plsId);
                dos.writeLong(sessionId);
                dos.writeByte(ivSize);
                dos.writeByte(randomPaddingSize);
                dos.writeInt(penProtocolDataSize);
                dos.writeShort(hashSize);
                break;
        }
    }

    private long penId = 0;
    private long sessionId = 0;
    private int appKeyId = 0;
    /**
     * Defaults to the short form of Meta's version, so types 0 and 2 write a version even when
     * setPpVersion is never called.
     */
    private short ppVersion = Meta.getVersion().getVersionAsShort();
    private short ppBlockSize = 0;

    private int penProtocolDataSize = 0;
    private short hashSize = 0;
    private short appModuloSize = 0;
    private byte appExponentSize = 0;
    private short ticketSize = 0;
    private short keyTransportSize = 0;
    private byte ivSize = 0;
    private byte randomPaddingSize = 0;

    private byte[] plsId = null;
    private int clientPlsKeyId = 0;
    private int serverPlsKeyId = 0;
}
