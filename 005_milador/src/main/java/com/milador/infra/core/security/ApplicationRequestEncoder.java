/*
 * Write side of an application request: setters fill header values and the ticket, content is
 * written to the pen-protocol output stream, and either encrypt with a public key or encode
 * produces the byte form of the request.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

public interface ApplicationRequestEncoder
{
    public void setPenId(long penId);

    public void setRoundTripId(long roundTripId);

    public void setPenProtocolVersion(short version);

    public void setPenProtocolBlockSize(short penProtocolBlockSize);

    public void setTicket(byte[] aTicket);

    public OutputStream getPenProtocolOutputStream() throws IOException;

    public byte[] encrypt(PublicKey publicAppKey) throws IOException, MiladorException;

    public byte[] encode() throws IOException, MiladorException;
}
