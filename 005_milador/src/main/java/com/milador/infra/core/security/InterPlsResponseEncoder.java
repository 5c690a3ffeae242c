/*
 * Write side of an inter-PLS response: set the server and round-trip ids, write content to the
 * protocol output stream, then encrypt with a symmetric key or encode.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

public interface InterPlsResponseEncoder {

    public void setServerId(byte[] serverId);

    public void setRoundTripId(long roundTripId);

    public OutputStream getProtocolOutputStream() throws IOException;

    public void encrypt(byte[] symKey) throws MiladorException, IOException;

    public byte[] encode() throws IOException, MiladorException;
}
