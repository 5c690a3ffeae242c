/*
 * Read side of a lookup response: it gives header values, the application public key and a ticket,
 * and decrypts with a symmetric key. The ticket and stream accessors declare
 * ContentNotDecryptedException.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface LookupResponseDecoder
{
    public boolean isEncrypted();

    public long getPenId();

    public long getRoundTripId();

    public short getPenProtocolBlockSize();

    public PublicKey getApplicationKey();

    public byte[] getTicket() throws ContentNotDecryptedException;

    public void decrypt(byte[] symKey) throws IOException, MiladorException;

    public InputStream getPenProtocolInputStream()
            throws IOException, MiladorException, ContentNotDecryptedException;
}
