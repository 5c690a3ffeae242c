/*
 * Read side of an application request: it exposes header values such as pen id, round-trip id,
 * protocol version and block size, plus an encryption flag and key id, and yields the carried
 * content once it has been decrypted with a private key.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface ApplicationRequestDecoder
{
    public long getPenId();

    public long getRoundTripId();

    public short getPenProtocolVersion();

    public short getPenProtocolBlockSize();

    public boolean isEncrypted();

    public int getApplicationKeyId() throws MiladorException;

    /**
     * The ticket, symmetric-key and content accessors declare ContentNotDecryptedException, which
     * callers must handle.
     */
    public byte[] getTicket() throws ContentNotDecryptedException;

    public byte[] getSymmetricKey() throws ContentNotDecryptedException;

    public byte[] decrypt(PrivateKey appEncKey) throws IOException, MiladorException;

    public InputStream getPenProtocolInputStream()
            throws IOException, MiladorException, ContentNotDecryptedException;
}
