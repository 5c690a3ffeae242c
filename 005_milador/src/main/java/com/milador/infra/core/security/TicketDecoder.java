/*
 * Reads a ticket's validity time and key ids and validates it against a key pair and a reference
 * time, optionally with a server tolerance. Its ticket id, timestamp and pen id are exposed
 * through getters that declare ContentNotDecryptedException.
 */
package com.milador.infra.core.security;

public interface TicketDecoder {
	int getValidityTime();

	int getServerKeyId();

	int getApplicationKeyId();

	void validate(PublicKey publicKey, PrivateKey privateKey, long referenceTime) throws InvalidTicketException;

	void validate(PublicKey publicKey, PrivateKey privateKey, long referenceTime, int serverTolerance) throws InvalidTicketException;

	byte[] getTicketId() throws ContentNotDecryptedException;

	long getTimestamp() throws ContentNotDecryptedException;

	long getPenId() throws ContentNotDecryptedException;

}
