/*
 * Parses a received security message. The header decoder superclass reads the headers, and the
 * constructor then reads the body fields in the order the communication type dictates. Types 0 and
 * 3 carry the IV, the encrypted random padding, the hash and the data. Type 1 may add the
 * application modulus and exponent after the IV, and type 2 starts with a key transport block.
 * When encryption flag bit 2 is clear, only plain pen data follows; every length taken from the
 * header is rejected if it is negative.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public final class SecurityDataDecoder extends SecurityHeaderDecoder implements Serializable {
    public SecurityDataDecoder (InputStream in) throws IOException, MiladorException {
        super (in);
        // For a type outside 0 to 3, no body is read and every getter returns null.
        switch (getCommunicationType()) {
            case 0:
                parseSecurityData00();
                break;
            case 1:
                parseSecurityData01();
                break;
            case 2:
                parseSecurityData02();
                break;
            case 3:
                parseSecurityData03();
                break;
        }
    }

    private void parseSecurityData00() throws IOException {
        
        if ((getEncryptionFlags() & 2) > 0) {
            iv = new byte[checkSize(getIvSize())];
            requestData.readFully (iv, 0, iv.length);

            encRndPad = new byte[checkSize(getRandomPaddingSize())];
            requestData.readFully (encRndPad, 0, encRndPad.length);

            hashedOutput = new byte[checkSize(getHashSize())];
            requestData.readFully (hashedOutput, 0, hashedOutput.length);
            readEncryptedPPData();
        }
        else {
            readPPData();
        }
    }

    private void parseSecurityData01() throws IOException {

        if ((getEncryptionFlags() & 2) > 0) {
            iv = new byte[checkSize(getIvSize())];
            requestData.readFully (iv, 0, iv.length);

            // Flag 8 marks a body that carries the application modulus and exponent, the same
            // condition under which SecurityDataEncoder writes them.
            if ((getEncryptionFlags() & 8) > 0) {
                appModulo = new byte[checkSize(getAppModuloSize())];
                requestData.readFully (appModulo, 0, appModulo.length);

                appExponent = new byte[checkSize(getAppExponentSize())];
                requestData.readFully (appExponent, 0, appExponent.length);
            }

            encRndPad = new byte[checkSize(getRandomPaddingSize())];
            requestData.readFully (encRndPad, 0, encRndPad.length);

            hashedOutput = new byte[checkSize(getHashSize())];
            requestData.readFully (hashedOutput, 0, hashedOutput.length);

            readEncryptedPPData();
        }
        else {
            readPPData();
        }
    }

    private void parseSecurityData02() throws IOException {
        if ((getEncryptionFlags() & 2) > 0) {
            short keyTransportLength = getKeyTransportSize();
            // A zero or negative key transport length leaves keyTransport null instead of raising
            // an error.
            if (keyTransportLength > 0) {
                keyTransport = new byte [keyTransportLength];
                requestData.readFully (keyTransport, 0, keyTransport.length);
            }

            iv = new byte[checkSize(getIvSize())];
            requestData.readFully (iv, 0, iv.length);

            encRndPad = new byte[checkSize(getRandomPaddingSize())];
            requestData.readFully (encRndPad, 0, encRndPad.length);

            hashedOutput = new byte[checkSize(getHashSize())];
            requestData.readFully (hashedOutput, 0, hashedOutput.length);

            readEncryptedPPData();
        }
        else {
            readPPData();
        }
    }

    private void parseSecurityData03() throws IOException {
        if ((getEncryptionFlags() & 2) > 0) {
            iv = new byte[checkSize(getIvSize())];
            requestData.readFully (iv, 0, iv.length);
            
            encRndPad = new byte[checkSize(getRandomPaddingSize())];
            requestData.readFully (encRndPad, 0, encRndPad.length);
            
            hashedOutput = new byte[checkSize(getHashSize())];
            requestData.readFully (hashedOutput, 0, hashedOutput.length);
            
            readEncryptedPPData();
        }
        else {
            readPPData();
        }
    }

    // Encrypted size: data zero-padded to the block size plus one hash per pen protocol block
    private void readEncryptedPPData() throws IOException {
        // The size covers the pen data plus any ticket. The outer check catches a sum that wrapped
        // past Integer.MAX_VALUE into a negative value.
        int ppdSize = checkSize(checkSize(getPenProtocolDataSize()) + checkSize(getTicketSize()));
        if (ppdSize < Meta.PP_MAX_BINARY_SIZE) {
            // The random padding size serves as the cipher block size that the data was
            // zero-padded to.
            byte blockSize = getRandomPaddingSize();
            short hashSize = getHashSize();
            short ppBlockSize = getPpBlockSize();
            if (blockSize <= 0 || hashSize < 0 || ppBlockSize < 0) {
                throw new IOException("SecureDataDecoder: invalid block size " + blockSize
                        + ", hash size " + hashSize + " or pp block size " + ppBlockSize);
            }
            // With a pp block size of 0, the whole data counts as one block carrying a single
            // hash.
            int numberOfPpBlocks = 1;
            if (ppBlockSize != 0) {
                numberOfPpBlocks = (int) Math.ceil((double) ppdSize / (double) ppBlockSize);
            }
            int zeroPadding = 0;
            if ((ppdSize % blockSize) != 0) {
                zeroPadding = blockSize - (ppdSize % blockSize);
            }
            // For example, 1000 bytes with pp block size 512, block size 16 and hash size 32 give
            // 2 blocks and 8 padding bytes, so 1000 + 8 + 64 = 1072 bytes are read. The total is
            // computed in long because hash size times block count can exceed the int range, for
            // example with a pp block size of 1.
            long encryptedSize = (long) ppdSize + zeroPadding + ((long) hashSize * numberOfPpBlocks);
            if (encryptedSize > Integer.MAX_VALUE) {
                throw new IOException("SecureDataDecoder: invalid encrypted data size " + encryptedSize);
            }
            encryptedPenData = readBytes((int) encryptedSize);
        } else {
            Log.logError("SecureDataDecoder: PP binary value > " + Meta.PP_MAX_BINARY_SIZE + " bytes (" + ppdSize +" bytes). Skipping");
            requestData.skipBytes(ppdSize);
            penProtocolData = new byte[0];
        }
    }

    /**
     * Rejecting a negative size here raises an IOException before new byte[] or a read could use
     * it.
     */
    private static int checkSize(int size) throws IOException {
        if (size < 0) {
            throw new IOException("SecureDataDecoder: invalid size " + size);
        }
        return size;
    }

    // Reads in chunks so that memory grows only with the data actually received
    private byte[] readBytes(int length) throws IOException {
        // The initial capacity is capped at 8192 bytes. read may return fewer bytes than
        // requested, so the loop continues until length bytes arrive, and an early end of stream
        // throws EOFException.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = requestData.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Used when bit 2 is clear. The size here excludes any ticket.
     */
    private void readPPData() throws IOException {
        int ppdsize = checkSize(getPenProtocolDataSize());
        // Data of 0x400000 bytes or more is skipped and replaced by an empty array, so
        // getPenProtocolData returns length 0 rather than null.
        if (ppdsize < Meta.PP_MAX_BINARY_SIZE) {
            penProtocolData = new byte[ppdsize];
            requestData.readFully (penProtocolData, 0, penProtocolData.length);
        } else {
            Log.logError("SecureDataDecoder: PP binary value > " + Meta.PP_MAX_BINARY_SIZE + " bytes (" + ppdsize + " bytes). Skipping");
            requestData.skipBytes(ppdsize);
            penProtocolData = new byte[0];
        }
    }
    
    public byte[] getPenProtocolData() {
        return penProtocolData;
    }
    
    /**
     * Holds the raw bytes, including zero padding and block hashes. It is null when the message
     * was not encrypted or the data was skipped.
     */
    public byte[] getEncryptedPenData() {
        return encryptedPenData;
    }
    
    public byte[] getEncryptedRandomPadding() {
        return encRndPad;
    }
        
    public byte[] getAppModulo() {
        return appModulo;
    }

    public byte[] getAppExponent() {
        return appExponent;
    }
    
    public byte[] getKeyTransport() {
        return keyTransport;
    }
    
    public byte[] getIv() {
        return iv;
    }

    public byte[] getHashedOutput() {
        return hashedOutput;
    }

    private byte[] penProtocolData   = null;
    private byte[] encryptedPenData  = null;
    private byte[] encRndPad         = null;
    
    private byte[] appModulo         = null;
    private byte[] appExponent       = null;
    private byte[] keyTransport      = null;
    private byte[] iv                = null;
    private byte[] hashedOutput      = null;
}
