/*
 * Write side of an application response: setters fill header values, content goes to the
 * pen-protocol output stream, and encrypt with a symmetric key or encode produces the result.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

public interface ApplicationResponseEncoder
{
    public void setPenId(long penId);

    public void setRoundTripId(long roundTripId);

    public void setPenProtocolBlockSize(short penProtocolBlockSize);

    public OutputStream getPenProtocolOutputStream() throws IOException;

    public void encrypt(byte[] symKey) throws MiladorException, IOException;

    public byte[] encode() throws IOException, MiladorException;
}
