/*
 * Write side of a lookup response: setters fill header values, the application encryption key, the
 * ticket and the communication type. Content goes to the pen-protocol output stream, then encrypt
 * with a symmetric key or encode.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

public interface LookupResponseEncoder
{
    public void setPenId(long penId);

    public void setRoundTripId(long roundTripId);

    public void setPenProtocolBlockSize(short penProtocolBlockSize);

    public void setApplicationEncryptionKey(PublicKey applicationEncryptionKey);

    public OutputStream getPenProtocolOutputStream() throws IOException;

    public void encrypt(byte[] symKey) throws MiladorException, IOException;

    public void setTicket(byte[] aTicket);

    public byte[] encode() throws IOException, MiladorException;
    
    /**
     * Declared to throw MiladorException, so an implementation may reject a communication type.
     */
    public void setCommunicationType(byte communicationType) throws MiladorException;
}
