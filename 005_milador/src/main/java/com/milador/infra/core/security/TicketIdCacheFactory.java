package com.milador.infra.core.security;

import com.milador.infra.core.security.common.TicketIdCacheImpl;

/**
 * Factory class for TicketIdCache objects.
 */
public class TicketIdCacheFactory {

	/**
	 * Creates a ticket id cache based on the default cache lifetime
	 * and the default accepted occurencies of a ticket id.
	 *
	 * @return TicketIdCache The created cache.
	 */
	public static final TicketIdCache create() {
		// Uses the cache's own defaults.
		return new TicketIdCacheImpl();
	}
	
	/**
	 * Creates a ticket id cache based on a specified cache lifetime
	 * and the accepted occurencies of a ticket id.
	 * 
	 * @param ticketLifeTime Defines how long a ticket is valid.
	 * @param numberOfOccurencesAllowed Defines how many times the same
	 * ticket is allowed.
	 * @return TicketIdCache The created cache.
	 */
	public static final TicketIdCache create(int ticketLifeTime, int numberOfOccurencesAllowed) {
		return new TicketIdCacheImpl(ticketLifeTime, numberOfOccurencesAllowed);
	}

}
