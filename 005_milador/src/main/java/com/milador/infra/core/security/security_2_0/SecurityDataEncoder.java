/*
 * Builds the byte form of a security message. The setters copy each section and record its length
 * in the header through the inherited size setters. getBytes then writes the header, followed by
 * the sections in the order SecurityDataDecoder reads them for the same communication type. That
 * order must stay matched, because the decoder locates each section only by the header sizes. The
 * setters therefore need to be called before getBytes or getHeaders, which build the header from
 * those sizes.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SecurityDataEncoder extends SecurityHeaderEncoder {
    private byte[] penProtocolData = null;
    private byte[] appModulo = null;
    private byte[] appExponent = null;
    private byte[] keyTransport = null;
    private byte[] iv = null;
    private byte[] hashedOutput = null;
    private byte[] encRndPad = null;

    // Block variables
    private ByteArrayOutputStream blockStream = new ByteArrayOutputStream();


    /**
     * Each setter copies its argument, so later changes to the caller's array do not alter the
     * output. The length is narrowed to the width of its header field (byte or short) and must fit
     * it.
     */
    public void setPenProtocolData(byte[] penProtocolData) {
        this.penProtocolData = new byte[penProtocolData.length];
        setPenProtocolDataSize(createByteArray(penProtocolData, this.penProtocolData));
    }

    public void setAppModulo(byte[] appModulo) {
        this.appModulo = new byte[appModulo.length];
        setAppModuloSize((short) createByteArray(appModulo, this.appModulo));
    }

    public void setAppExponent(byte[] appExponent) {
        this.appExponent = new byte[appExponent.length];
        setAppExponentSize((byte) createByteArray(appExponent, this.appExponent));
    }

    public void setKeyTransport(byte[] keyTransport) {
        this.keyTransport = new byte[keyTransport.length];
        setKeyTransportSize((short) createByteArray(keyTransport, this.keyTransport));
    }

    public void setIv(byte[] iv) {
        this.iv = new byte[iv.length];
        setIvSize((byte) createByteArray(iv, this.iv));
    }

    public void setHashedOutput(byte[] hashedOutput) {
        this.hashedOutput = new byte[hashedOutput.length];
        setHashSize((short) createByteArray(hashedOutput, this.hashedOutput));
    }

    public void setEncryptedRandomPadding(byte[] encRndPad) {
        this.encRndPad = new byte[encRndPad.length];
        setRandomPaddingSize((byte) createByteArray(encRndPad, this.encRndPad));
    }

    /**
     * The header records the given plaintext and ticket lengths rather than data.length, because
     * the decoder recomputes the ciphertext length from those sizes plus padding and hashes.
     */
    public void setEncryptedPenData(byte[] data, int ppDataLength, short ticketLength) {
        penProtocolData = new byte[data.length];
        createByteArray(data, penProtocolData);
        setPenProtocolDataSize(ppDataLength);
        setTicketSize(ticketLength);
    }

    /**
     * Same as above without a ticket; the ticket size is left as it was.
     */
    public void setEncryptedPenData(byte[] data, int ppDataLength) {
        penProtocolData = new byte[data.length];
        createByteArray(data, this.penProtocolData);
        setPenProtocolDataSize(ppDataLength);
    }

    /**
     * Copies all of val into dest, which each caller sizes to match, and returns the count for the
     * size setters.
     */
    private int createByteArray(byte[] val, byte[] dest) {
        int arrayLength = val.length;
        System.arraycopy(val, 0, dest, 0, arrayLength);
        return arrayLength;
    }

    /**
     * Returns only the serialized header, without any data sections.
     */
    public byte[] getHeaders() throws IOException, MiladorException {
        buildSecurityHeader();
        return byteStream.toByteArray();
    }

    public byte[] getBytes() throws IOException, MiladorException {
        // First set the headers
        buildSecurityHeader();

        // Each case writes sections in the order the data decoder reads them. Type 1 adds modulus
        // and exponent only under flag 0x8, and types 4 and 5 put the hash after the data.
        switch (getCommunicationType()) {
            case 0:
                dos.write(iv);
                dos.write(encRndPad);
                dos.write(hashedOutput);
                dos.write(penProtocolData);
                break;

            case 1:
                // flag 0x2: encrypted payload
                if ((getEncryptionFlags() & 2) > 0) {
                    dos.write(iv);

                    // flag 0x8: application modulus and exponent included
                    if ((getEncryptionFlags() & 8) > 0) {
                        dos.write(appModulo);
                        dos.write(appExponent);
                    }

                    dos.write(encRndPad);
                    dos.write(hashedOutput);
                    dos.write(penProtocolData);
                } else {
                    dos.write(penProtocolData);
                }
                break;
            case 2:
                if ((getEncryptionFlags() & 2) > 0) {
                    dos.write(keyTransport);

                    dos.write(iv);
                    dos.write(encRndPad);

                    dos.write(hashedOutput);
                    dos.write(penProtocolData);
                } else {
                    dos.write(penProtocolData);
                }

                break;
            case 3:
                if ((getEncryptionFlags() & 2) > 0) {
                    dos.write(iv);
                    dos.write(encRndPad);

                    dos.write(hashedOutput);
                    dos.write(penProtocolData);
                } else {
                    dos.write(penProtocolData);
                }
                break;
            case 4:
                // Type 4 has no plain form, so every section is written without a flag check.
                dos.write(keyTransport);
                dos.write(iv);
                dos.write(encRndPad);
                dos.write(penProtocolData);
                dos.write(hashedOutput);
                break;
            case 5:
                if ((getEncryptionFlags() & 2) > 0) {
                    dos.write(iv);

                    dos.write(encRndPad);
                    dos.write(penProtocolData);
                    dos.write(hashedOutput);
                } else {
                    dos.write(penProtocolData);
                }
                break;
        }
        // The returned bytes hold the header followed by the sections.
        return byteStream.toByteArray();
    }
}
