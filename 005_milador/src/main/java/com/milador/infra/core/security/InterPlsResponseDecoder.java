/*
 * Read side of an inter-PLS response: it gives the server id, round-trip id and an encryption
 * flag, decrypts with a symmetric key, then provides the protocol input stream.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface InterPlsResponseDecoder {

    public byte[] getServerId();

    public long getRoundTripId();

    public boolean isEncrypted();

    public void decrypt(byte[] symKey) throws IOException, MiladorException;

    public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;
}
