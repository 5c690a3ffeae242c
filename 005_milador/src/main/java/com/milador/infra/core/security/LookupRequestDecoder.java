/*
 * Read side of a lookup request: it gives header values, an encryption flag and a communication
 * type, and decrypts with an exchange private key passed as raw bytes. After that the symmetric
 * key and pen-protocol input stream become available.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface LookupRequestDecoder
{
    public boolean isEncrypted();

    public long getPenId();

    public long getRoundTripId();

    public short getPenProtocolVersion();

    public short getPenProtocolBlockSize();

    public byte[] getSymmetricKey() throws ContentNotDecryptedException, MiladorException;

    public void decrypt(byte[] exchangePrivateKey) throws IOException, MiladorException;

    public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;
    
    public byte getCommunicationType();
}
