/*
 * Writes the communication header and then a security header whose layout is chosen by
 * getCommunicationType(), using fields set earlier through the setters. The layouts and fixed
 * sizes match the four that SecurityHeaderDecoder parses, so every setter must be called before
 * buildSecurityHeader() for its value to appear. Encryption flags are not checked here; the
 * decoder checks them on reading.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.IOException;

public class SecurityHeaderEncoder extends CommunicationHeaderEncoder {

    private long penId = 0;
    private long sessionId = 0;
    private int appKeyId = 0;
    /**
     * Defaults to the version from Meta, so type 0 and type 2 headers carry it unless setPpVersion
     * overrides it.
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

    public void setPpBlockSize(short blockSize) {
        this.ppBlockSize = blockSize;
    }

    /**
     * The size setters are protected and left to subclasses, while the ids, version and block size
     * setters are public.
     */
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
     * Writes into the inherited dos stream, appending to whatever it already holds.
     */
    protected void buildSecurityHeader()
    throws IOException, MiladorException {
        
        // The communication header goes first because the decoder's superclass reads it before the
        // security header.
        buildCommunicationHeader();

        switch (getCommunicationType()) {
        case 0:
            // The size is a constant, not computed, and must equal the decoder's expected size for
            // the type: 30 = 2 + 8 + 8 + 10 field bytes + 2 for ppBlockSize. Adding a field here
            // means changing this constant and the decoder together.
            dos.writeShort(30);
            dos.writeLong(penId);
            dos.writeLong(sessionId);
            dos.writeByte(ivSize);
            dos.writeByte(randomPaddingSize);
            dos.writeInt(penProtocolDataSize);
            dos.writeShort(hashSize);
            dos.writeShort(ppVersion);
            break;
        case 1:
            // 37 = 18 common bytes + 17 type 1 field bytes + 2 for ppBlockSize.
            dos.writeShort(37);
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
            break;
        case 2:
            // 38 = 18 common bytes + 18 type 2 field bytes + 2 for ppBlockSize.
            dos.writeShort(38);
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
            break;
        case 3:
            // 28 = 18 common bytes + 8 type 3 field bytes + 2 for ppBlockSize.
            dos.writeShort(28);
            dos.writeLong(penId);
            dos.writeLong(sessionId);
            dos.writeByte(ivSize);
            dos.writeByte(randomPaddingSize);
            dos.writeInt(penProtocolDataSize);
            dos.writeShort(hashSize);
            break;
        default:
            break;
        }
        // ppBlockSize closes every layout, at the point where the decoder reads it after the
        // type-specific fields.
        dos.writeShort(ppBlockSize);
    }
}
