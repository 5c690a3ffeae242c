/*
 * Records ticket ids per pen id through put, which can reject an id with InvalidTicketException.
 * By default a cache uses a lifetime of 600 and allows one occurrence.
 */
package com.milador.infra.core.security;

public interface TicketIdCache {
	int DEFAULT_TICKET_LIFETIME = 600;

	int DEFAULT_ALLOWED_TICKET_OCCURENCES = 1;

	void put(long penId, byte[] ticketId) throws InvalidTicketException;

	void clear();

	int getTicketLifetime();

	int getAllowedTicketOccurences();

}
