/*
 * Write side of a lookup request: set header values, encrypt with the server public key given as
 * raw bytes rather than a PublicKey, write content to the pen-protocol output stream, and encode.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

public interface LookupRequestEncoder
{
    public void setPenId(long penId);

    public void setRoundTripId(long roundTripId);

    public void setPenProtocolVersion(short version);

    public void setPenProtocolBlockSize(short penProtocolBlockSize);

    public void encrypt(byte[] serverPublicKey) throws MiladorException, IOException;

    public OutputStream getPenProtocolOutputStream() throws IOException;

    public byte[] encode() throws IOException, MiladorException;
}
