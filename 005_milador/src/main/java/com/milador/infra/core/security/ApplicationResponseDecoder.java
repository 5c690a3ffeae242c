/*
 * Read side of an application response: it gives header values and an encryption flag, decrypts
 * with a symmetric key, then offers the pen-protocol content as an input stream.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface ApplicationResponseDecoder
{
    public long getPenId();

    public long getRoundTripId();

    public short getPenProtocolBlockSize();

    public boolean isEncrypted();

    public void decrypt(byte[] symKey) throws IOException, MiladorException;

    public InputStream getPenProtocolInputStream()
            throws IOException, MiladorException, ContentNotDecryptedException;
}
