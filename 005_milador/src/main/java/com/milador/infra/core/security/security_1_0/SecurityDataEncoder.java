/*
 * Assembles an outgoing security message. Each setter copies its array and records the length in
 * the matching header size field. getBytes writes the headers and then the body in the field order
 * for the communication type. That order mirrors what SecurityDataDecoder reads back, so the two
 * must change together. getHeaders returns the header bytes alone, which LookupResponseEncoderImpl
 * hashes.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SecurityDataEncoder extends SecurityHeaderEncoder {
    public void setPenProtocolData (byte[] data) {
        penProtocolData = new byte[data.length];
        setPenProtocolDataSize (createByteArray (data, penProtocolData));
    }
    
    public void setAppModulo(byte[] data) {
        appModulo = new byte[data.length];
        // The length is cast to the width of its header field and must fit in it: a short here,
        // and a byte for the exponent, IV and padding. A 200-byte IV, for example, would be
        // recorded as -56.
        setAppModuloSize((short) createByteArray (data, appModulo));
    }

    public void setAppExponent (byte[] data) {
        appExponent = new byte[data.length];
        setAppExponentSize ((byte) createByteArray (data, appExponent));
    }
   
    public void setKeyTransport (byte[] data) {
        keyTransport =  new byte [data.length];
        setKeyTransportSize((short) createByteArray (data, keyTransport));
    }
   
    public void setIv (byte[] data) {
        iv = new byte[data.length];
        setIvSize((byte) createByteArray (data, iv));
    }
    
    public void setHashedOutput (byte[] data) {
        hashedOutput = new byte [data.length];
        setHashSize ((short) createByteArray (data, hashedOutput));
    }

    public void setEncryptedRandomPadding (byte[] data) {
        encRndPad = new byte [data.length];
        setRandomPaddingSize ((byte) createByteArray (data, encRndPad));
    }

    /**
     * The header records the plaintext length, not data.length. The receiver recomputes the
     * encrypted length from it, the ticket size, the padding size and the hash size.
     */
    public void setEncryptedPenData (byte[] data, int ppDataLength, short ticketLength) {
        penProtocolData = new byte[data.length];
        createByteArray (data, penProtocolData);
        setPenProtocolDataSize (ppDataLength);
        setTicketSize (ticketLength);
    }

    public void setEncryptedPenData (byte[] data, int ppDataLength) {
        penProtocolData = new byte[data.length];
        createByteArray (data, penProtocolData);
        setPenProtocolDataSize (ppDataLength);
    }

    private int createByteArray (byte[] src, byte[] dest) {
        int arrayLength = src.length;
        System.arraycopy (src, 0, dest, 0, arrayLength);
        return arrayLength;
    }
    
    public byte[] getHeaders() throws IOException, MiladorException {
        buildSecurityHeader();
        return byteStream.toByteArray();
    }

    /**
     * In the encrypted branches, every body array that is written must have been set first,
     * because writing a null array throws a NullPointerException.
     */
    public byte[] getBytes() throws IOException, MiladorException {
        buildSecurityHeader();

        switch (getCommunicationType()) {
        case 0:
            if ((getEncryptionFlags() & 2) > 0) {
                dos.write (iv);
                dos.write (encRndPad);
                dos.write (hashedOutput);
                dos.write (penProtocolData);
            }
            else {
                dos.write (penProtocolData);
            }
            break;

        case 1:
            if ((getEncryptionFlags() & 2) > 0) {
                dos.write (iv);
                // The same flag 8 condition that the decoder and the hash base use.
                if ((getEncryptionFlags() & 8) > 0) {
                    dos.write (appModulo);
                    dos.write (appExponent);
                }
                dos.write (encRndPad);
                dos.write (hashedOutput);
                dos.write (penProtocolData);
            }
            else {
                dos.write (penProtocolData);
            }
            break;

        case 2:
            if ((getEncryptionFlags() & 2) > 0) {
                dos.write (keyTransport);
                dos.write (iv);
                dos.write (encRndPad);
                dos.write (hashedOutput);
                dos.write (penProtocolData);
            }
            else {
                dos.write (penProtocolData);
            }
            break;

        case 3:
            if ((getEncryptionFlags() & 2) > 0) {
                dos.write (iv);
                dos.write (encRndPad);
                dos.write (hashedOutput);
                dos.write (penProtocolData);
            }
            else {
                dos.write (penProtocolData);
            }
            break;
        }
        return byteStream.toByteArray();
    }
    
    private byte[] penProtocolData   = null;
    private byte[] appModulo         = null;
    private byte[] appExponent       = null;
    private byte[] keyTransport      = null;
    private byte[] iv                = null;
    private byte[] hashedOutput      = null;
    private byte[] encRndPad         = null;
    private ByteArrayOutputStream blockStream = new ByteArrayOutputStream();
}
