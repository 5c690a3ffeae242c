/*
 * Reads the security header from requestData once the superclass constructor has consumed its part
 * of the stream, keeps each field, and can write the fields back out as bytes. The constructor
 * reads the common fields, then one of four type-specific layouts chosen by
 * getCommunicationType(), then ppBlockSize, and finally any bytes beyond the size expected for
 * that type. Each layout reader also rejects encryption flags not allowed for its type by throwing
 * MiladorException. getSecurityHeader() writes the fields in the same order and at the same
 * widths, so for an accepted header it reproduces the bytes that were read.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parses the security header that follows the communication header. The
 * layout of the header depends on the communication type, and the allowed
 * encryption flags are checked for each type.
 */
public abstract class SecurityHeaderDecoder extends CommunicationHeaderDecoder {

    public SecurityHeaderDecoder(InputStream inStream)
    throws IOException, MiladorException {
        super(inStream);

        // The declared size counts every byte of the security header, including this two-byte
        // field and ppBlockSize; it is compared with expectedHeaderSize after parsing.
        securityHeaderSize = requestData.readShort();

        penId = requestData.readLong();
        sessionId = requestData.readLong();

        switch (getCommunicationType()) {
        case 0:
            parseSecurityHeader00();
            // Expected sizes are the byte totals of the layouts: 2 (size) + 8 + 8 (ids) + 10 type
            // 0 bytes + 2 (ppBlockSize) = 30; type 1 has 17 field bytes giving 37, type 2 has 18
            // giving 38, and type 3 has 8 giving 28.
            expectedHeaderSize = (short)30;
            break;
        case 1:
            parseSecurityHeader01();
            expectedHeaderSize = (short)37;
            break;
        case 2:
            parseSecurityHeader02();
            expectedHeaderSize = (short)38;
            break;  
        case 3:
            parseSecurityHeader03();
            expectedHeaderSize = (short)28;
            break;
        default:
            throw new MiladorException("Invalid communication type " +
                    getCommunicationType()); 
        }

        // ppBlockSize follows the type-specific fields in every layout, so it can only be read
        // after the switch has consumed them.
        ppBlockSize = requestData.readShort();

        // Example: type 0 with a declared size of 34 gives excessive = 4, and those 4 bytes are
        // read after ppBlockSize; a declared size at or below the expected size reads nothing
        // extra.
        int excessive = securityHeaderSize - expectedHeaderSize;
        if(excessive > 0) {
            /**
             * If we get a header with more fields than expected assume that it is
             * the corresponding message that has been changed to include more
             * fields. In this case we read the excessive bytes into a local store.
             */
            Log.logWarning(" SecurityHeader " + excessive + " bytes longer than expected. ");
            // The extra bytes are kept rather than skipped, so getSecurityHeader() can write them
            // back at the end.
            excessiveBytes = new byte[excessive];
            requestData.readFully(excessiveBytes, 0, excessiveBytes.length);
        }
    }

    /**
     * Type 0 layout: 1-byte IV size, 1-byte padding size, 4-byte protocol data size, 2-byte hash
     * size and 2-byte version. The fields are read before the flag check, so on rejection the
     * stream has already moved past them.
     */
    private void parseSecurityHeader00() 
    throws IOException, MiladorException {

        ivSize = requestData.readByte();
        randomPaddingSize = requestData.readByte();
        penProtocolDataSize = requestData.readInt();
        hashSize = requestData.readShort();
        ppVersion = requestData.readShort();

        if (getEncryptionFlags() != 0 &&
                getEncryptionFlags() != 2) {
            encryptionError();
        }
    }

    /**
     * Type 1 puts a key id, modulo size and exponent size in front of the shared sizes, adds a
     * ticket size, and has no version field.
     */
    private void parseSecurityHeader01()
    throws IOException, MiladorException {

        appKeyId = requestData.readInt();
        appModuloSize = requestData.readShort();
        appExponentSize = requestData.readByte();
        ivSize = requestData.readByte();
        randomPaddingSize = requestData.readByte();
        penProtocolDataSize = requestData.readInt();
        ticketSize = requestData.readShort();
        hashSize = requestData.readShort();

        // Type 1 is the only type that accepts flags 10 and 14, besides 0 and 2.
        if (getEncryptionFlags() != 0 &&
                getEncryptionFlags() != 2 &&
                getEncryptionFlags() != 10 &&
                getEncryptionFlags() != 14) {
            encryptionError();
        }
    }

    /**
     * Type 2 carries a key transport size in place of the modulo and exponent sizes, and ends with
     * the version field.
     */
    private void parseSecurityHeader02()
    throws IOException, MiladorException {

        appKeyId = requestData.readInt();
        keyTransportSize = requestData.readShort();
        ivSize = requestData.readByte();;
        randomPaddingSize = requestData.readByte();;
        penProtocolDataSize = requestData.readInt();
        ticketSize = requestData.readShort();
        hashSize = requestData.readShort();;
        ppVersion = requestData.readShort();

        // Type 2 accepts 0, 2 and 6.
        if (getEncryptionFlags() != 0 &&
                getEncryptionFlags() != 2 &&
                getEncryptionFlags() != 6) {
            encryptionError();
        }
    }

    /**
     * Type 3 is the shortest layout, with only the IV, padding, protocol data and hash sizes;
     * there is no version, so ppVersion stays 0.
     */
    private void parseSecurityHeader03()
    throws IOException, MiladorException {

        ivSize = requestData.readByte();;
        randomPaddingSize = requestData.readByte();;
        penProtocolDataSize = requestData.readInt();
        hashSize = requestData.readShort();;

        if (getEncryptionFlags() != 0 &&
                getEncryptionFlags() != 2) {
            encryptionError();
        }
    }
    
    /**
     * Always throws; the message names both the flags and the type, so the rejected combination
     * can be seen.
     */
    private void encryptionError()
    throws MiladorException {
        throw new MiladorException("Invalid security scheme " +
                getEncryptionFlags() +
                " for communication type " +
                getCommunicationType());
    }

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

    /**
     * Writes the size as received rather than a recomputed one, so a header that carried extra
     * bytes keeps its declared length.
     */
    public byte[] getSecurityHeader()
    throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteStream);

        dos.writeShort(securityHeaderSize);
        dos.writeLong(penId);
        dos.writeLong(sessionId);
        // Each case writes its fields in the same order as the matching parseSecurityHeader
        // method; changing one without the other breaks the round trip. The constructor rejects
        // any other type, so the default case is not reached for a constructed object.
        switch (getCommunicationType()) {
        case 0:
            dos.writeByte(ivSize);
            dos.writeByte(randomPaddingSize);
            dos.writeInt(penProtocolDataSize);
            dos.writeShort(hashSize);
            dos.writeShort(ppVersion);
            break;
        case 1:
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
            dos.writeByte(ivSize);
            dos.writeByte(randomPaddingSize);
            dos.writeInt(penProtocolDataSize);
            dos.writeShort(hashSize);
            break;
        default:
            break;
        }
        dos.writeShort(ppBlockSize);
        // Present only when the declared size exceeded the expected size for the type.
        if(excessiveBytes != null)
            dos.write(excessiveBytes, 0, excessiveBytes.length);

        return byteStream.toByteArray();
    }

    /** 
     * Fields in the security header is parsed with data types corresponding
     * to the sizes and meanings of the field values. Depending on the
     * communication type some of the fields are unused.
     */
    
    private long penId = 0;
    private long sessionId = 0;
    private int appKeyId = 0;
    private short ppVersion = 0;
    private short ppBlockSize = 0;
    private int penProtocolDataSize = 0;

    private short securityHeaderSize = 0;
    private short expectedHeaderSize = 0; /* Number of bytes expected in header */
    private short hashSize = 0;
    private short appModuloSize = 0;
    private byte appExponentSize = 0;
    private short ticketSize = 0;
    private short keyTransportSize = 0;
    private byte ivSize = 0;
    private byte randomPaddingSize = 0;

    /**
     * Stays null unless the constructor found more bytes than the layout for the type needs.
     */
    private byte[] excessiveBytes = null;
}
