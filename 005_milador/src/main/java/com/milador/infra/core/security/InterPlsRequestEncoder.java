/*
 * Write side of an inter-PLS request: content goes to the protocol output stream. One encrypt
 * overload returns an InterPlsKey derived from a private and a public key, and the other reuses a
 * given InterPlsKey before encode.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

public interface InterPlsRequestEncoder {

    public void setClientId(byte[] clientId);

    public void setRoundTripId(long roundTripId);

    public OutputStream getProtocolOutputStream() throws IOException;

    public InterPlsKey encrypt(PrivateKey exchangePrivateKey, PublicKey serverPlsPublicKey) throws IOException, MiladorException;

    public void encrypt(InterPlsKey serverKey) throws IOException, MiladorException;

    public byte[] encode() throws IOException, MiladorException;

}
