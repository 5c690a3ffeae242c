/*
 * Read side of an inter-PLS request: it exposes the client id, round-trip id and both key ids.
 * decrypt takes a key object plus the client public and server private keys and returns an
 * InterPlsKey. Its content accessors declare ContentNotDecryptedException.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface InterPlsRequestDecoder {

    public byte[] getClientId();

    public long getRoundTripId();

    public int getClientPlsKeyId();

    public int getServerPlsKeyId();

    public InterPlsKey decrypt(InterPlsKey interPlsKey, PublicKey clientPlsPublicKey, PrivateKey serverPlsPrivateKey) throws IOException, MiladorException;

    public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;

    public InterPlsKey getInterPlsKey () throws ContentNotDecryptedException;
}
