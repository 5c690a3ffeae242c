/*
 * Builds an encoded ticket from a pen id, validity time and signature, can encode a dummy ticket
 * for a pen id, and reports the ticket id and timestamp.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;

public interface TicketEncoder {
	void setPenId(long penId);

	void setValidityTime(int lifetime);

	void sign(Signature signature);

	byte[] encode() throws IOException, MiladorException;

	byte[] encodeDummy(long penId) throws IOException, MiladorException;

	byte[] getTicketId();

	long getTimestamp();
}
