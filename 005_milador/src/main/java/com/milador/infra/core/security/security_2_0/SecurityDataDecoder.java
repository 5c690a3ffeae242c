/*
 * Reads the data section that follows a security header and picks one layout per communication
 * type, filling the byte-array fields that the getters return. The superclass constructor has
 * already parsed the header from requestData, so every length used here comes from its getters and
 * each read continues where the header ended. Types 0 and 4 always carry encrypted data. Types 1,
 * 2, 3 and 5 carry encrypted data only when encryption flag 0x2 is set, and otherwise hold plain
 * pen protocol data. Fields a layout does not carry stay null.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public final class SecurityDataDecoder extends SecurityHeaderDecoder implements Serializable {

    private byte[] penProtocolData = null;
    private byte[] encryptedPenData = null;
    private byte[] encRndPad = null;
    private byte[] appModulo = null;
    private byte[] appExponent = null;
    private byte[] keyTransport = null;
    private byte[] iv = null;
    private byte[] hashedOutput = null;

    public SecurityDataDecoder(InputStream in) throws IOException, MiladorException {
        super(in);

        // The superclass constructor throws for any type outside 0 to 5, so one of these cases
        // always runs.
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
            case 4:
                parseSecurityData04();
                break;
            case 5:
                parseSecurityData05();
                break;
        }
    }

    /**
     * The header accepts only flag value 2 for type 0, so the data is always encrypted and laid
     * out as IV, encrypted random padding, hash, then encrypted pen data.
     */
    private void parseSecurityData00() throws IOException {
        iv = new byte[fieldSize(getIvSize())];
        requestData.readFully(iv, 0, iv.length);

        encRndPad = new byte[fieldSize(getRandomPaddingSize())];
        requestData.readFully(encRndPad, 0, encRndPad.length);

        hashedOutput = new byte[fieldSize(getHashSize())];
        requestData.readFully(hashedOutput, 0, hashedOutput.length);

        readEncryptedPPData();
    }

    /**
     * Header sizes are signed bytes and shorts, so a length byte above 0x7F arrives negative. This
     * check rejects it before it reaches an array allocation; for example, an IV size byte of 0x90
     * reads as -112 and ends here.
     */
    private static int fieldSize(int size) throws IOException {
        if (size < 0) {
            throw new IOException("SecureDataDecoder: invalid field size " + size);
        }
        return size;
    }


    /**
     * Modulus and exponent sit between the IV and the padding only when flag 0x8 is also set, as
     * in flag values 10 and 14.
     */
    private void parseSecurityData01() throws IOException {
        // flag 0x2: encrypted payload
        if ((getEncryptionFlags() & 2) > 0) {

            iv = new byte[fieldSize(getIvSize())];
            requestData.readFully(iv, 0, iv.length);

            // flag 0x8: application modulus and exponent included
            if ((getEncryptionFlags() & 8) > 0) {

                appModulo = new byte[fieldSize(getAppModuloSize())];
                requestData.readFully(appModulo, 0, appModulo.length);

                appExponent = new byte[fieldSize(getAppExponentSize())];
                requestData.readFully(appExponent, 0, appExponent.length);
            }

            encRndPad = new byte[fieldSize(getRandomPaddingSize())];
            requestData.readFully(encRndPad, 0, encRndPad.length);

            hashedOutput = new byte[fieldSize(getHashSize())];
            requestData.readFully(hashedOutput, 0, hashedOutput.length);

            readEncryptedPPData();
        } else {
            readPPData();
        }
    }

    /**
     * Type 2 puts a key transport blob before the IV; a size of zero or less leaves keyTransport
     * null instead of failing.
     */
    private void parseSecurityData02() throws IOException {
        if ((getEncryptionFlags() & 2) > 0) {

            short KTLength = getKeyTransportSize();

            if (KTLength > 0) {
                keyTransport = new byte[KTLength];
                requestData.readFully(keyTransport, 0, keyTransport.length);
            }

            iv = new byte[fieldSize(getIvSize())];
            requestData.readFully(iv, 0, iv.length);

            encRndPad = new byte[fieldSize(getRandomPaddingSize())];
            requestData.readFully(encRndPad, 0, encRndPad.length);

            hashedOutput = new byte[fieldSize(getHashSize())];
            requestData.readFully(hashedOutput, 0, hashedOutput.length);

            readEncryptedPPData();
        } else {
            readPPData();
        }
    }

    /**
     * Type 3 uses type 0's order of IV, padding, hash and data, but plain pen data replaces all of
     * it when flag 0x2 is clear.
     */
    private void parseSecurityData03() throws IOException {
        if ((getEncryptionFlags() & 2) > 0) {
            iv = new byte[fieldSize(getIvSize())];
            requestData.readFully(iv, 0, iv.length);

            encRndPad = new byte[fieldSize(getRandomPaddingSize())];
            requestData.readFully(encRndPad, 0, encRndPad.length);

            hashedOutput = new byte[fieldSize(getHashSize())];
            requestData.readFully(hashedOutput, 0, hashedOutput.length);

            readEncryptedPPData();
        } else {
            readPPData();
        }
    }

    /**
     * Type 4 is always encrypted and puts the hash after the encrypted data, so the data must be
     * read first; that data carries no per-block hashes.
     */
    private void parseSecurityData04() throws IOException {
        short KTLength = getKeyTransportSize();

        if (KTLength > 0) {
            keyTransport = new byte[KTLength];
            requestData.readFully(keyTransport, 0, keyTransport.length);
        }

        iv = new byte[fieldSize(getIvSize())];
        requestData.readFully(iv, 0, iv.length);

        encRndPad = new byte[fieldSize(getRandomPaddingSize())];
        requestData.readFully(encRndPad, 0, encRndPad.length);

        readEncryptedPPData_NoBlocks();

        hashedOutput = new byte[fieldSize(getHashSize())];
        requestData.readFully(hashedOutput, 0, hashedOutput.length);
    }

    /**
     * Type 5 follows type 4's order of data then hash, without key transport, and falls back to
     * plain pen data when flag 0x2 is clear.
     */
    private void parseSecurityData05() throws IOException {
        if ((getEncryptionFlags() & 2) > 0) {
            iv = new byte[fieldSize(getIvSize())];
            requestData.readFully(iv, 0, iv.length);

            encRndPad = new byte[fieldSize(getRandomPaddingSize())];
            requestData.readFully(encRndPad, 0, encRndPad.length);

            readEncryptedPPData_NoBlocks();

            hashedOutput = new byte[fieldSize(getHashSize())];
            requestData.readFully(hashedOutput, 0, hashedOutput.length);
        } else {
            readPPData();
        }
    }


    /**
     * The encrypted length is derived rather than sent: pen data plus ticket, zero-padded to a
     * multiple of the random padding size, plus one hash per pen protocol block. For example, pen
     * data 90 plus ticket 10 gives 100, and block size 16 adds 12 bytes of padding. ppBlockSize 64
     * gives ceil(100/64) = 2 blocks, and a 32-byte hash adds 64, so 176 bytes are read.
     */
    private void readEncryptedPPData() throws IOException {
        // The outer check also catches the sum wrapping past the int range into a negative value.
        int ppdSize = fieldSize(fieldSize(getPenProtocolDataSize()) + fieldSize(getTicketSize()));

        if (ppdSize < 4194304) {
            byte blockSize = getRandomPaddingSize();
            short hashSize = (short) fieldSize(getHashSize());
            short ppBlockSize = (short) fieldSize(getPpBlockSize());
            int numberOfPpBlocks = 1;
            int zeroPadding = 0;

            if (blockSize <= 0) {
                throw new IOException("SecureDataDecoder: invalid block size " + blockSize);
            }
            // A ppBlockSize of zero treats the data as one block, so exactly one hash is expected.
            if (ppBlockSize != 0) {
                numberOfPpBlocks = (int) Math.ceil((double) ppdSize / ppBlockSize);
            }
            if (ppdSize % blockSize != 0) {
                zeroPadding = blockSize - ppdSize % blockSize;
            }

            // data padded to the block size, plus one hash per pen protocol block
            long totalSize = (long) ppdSize + zeroPadding + (long) hashSize * numberOfPpBlocks;
            // Computed in long so a large hash count cannot wrap, and anything past the largest
            // array size is refused.
            if (totalSize > Integer.MAX_VALUE) {
                throw new IOException("SecureDataDecoder: invalid encrypted data size " + totalSize);
            }
            encryptedPenData = new byte[(int) totalSize];
            requestData.readFully(encryptedPenData, 0, encryptedPenData.length);
        } else {
            // Payloads of 4 MiB or more are logged and skipped by their summed size, and an empty
            // pen data array stands in for them.
            Log.logError("SecureDataDecoder: PP binary value > 4194304 bytes (" + ppdSize + " bytes). Skipping");
            requestData.skipBytes(ppdSize);
            penProtocolData = new byte[0];
        }
    }

    /**
     * Plain data has no padding or hashes, and its length is the header's pen protocol data size
     * alone, without the ticket.
     */
    private void readPPData() throws IOException {
        int ppdSize = fieldSize(getPenProtocolDataSize());

        if (ppdSize < 4194304) {
            penProtocolData = new byte[ppdSize];
            requestData.readFully(penProtocolData, 0, penProtocolData.length);
        } else {
            Log.logError("SecureDataDecoder: PP binary value > 4194304 bytes (" + ppdSize + " bytes). Skipping");
            requestData.skipBytes(ppdSize);
            penProtocolData = new byte[0];
        }
    }

    /**
     * Uses the same padding rule as readEncryptedPPData but adds no ticket and no hashes; for
     * example, 100 bytes with block size 16 reads 112.
     */
    private void readEncryptedPPData_NoBlocks() throws IOException {
        int ppdSize = fieldSize(getPenProtocolDataSize());

        if (ppdSize < 4194304) {
            byte blockSize = getRandomPaddingSize();
            int zeroPadding = 0;

            if (blockSize <= 0) {
                throw new IOException("SecureDataDecoder: invalid block size " + blockSize);
            }
            if (ppdSize % blockSize != 0) {
                zeroPadding = blockSize - ppdSize % blockSize;
            }

            encryptedPenData = new byte[ppdSize + zeroPadding];
            requestData.readFully(encryptedPenData, 0, encryptedPenData.length);
        } else {
            Log.logError("SecureDataDecoder: PP binary value > 4194304 bytes (" + ppdSize + " bytes). Skipping");
            requestData.skipBytes(ppdSize);
            encryptedPenData = new byte[0];
        }
    }


    /**
     * The getters return the internal arrays themselves, and null for any field the type's layout
     * lacks.
     */
    public byte[] getPenProtocolData() {
        return penProtocolData;
    }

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

}
