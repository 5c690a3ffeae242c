package com.milador.infra.core.security.common;

import com.milador.infra.core.security.InvalidTicketException;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.util.Log;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The class who takes care of ticketIds. Each ticket is valid during a certain
 * number of seconds and this class makes sure that the ticketIds stored in the
 * cache has not yet appeared in another secure session. In every put() run the
 * cache is scanned and ticketIds older than ticketLifeTime are removed and put
 * the new ticket in the cache.
 */
public class TicketIdCacheImpl implements TicketIdCache  {
	
	public TicketIdCacheImpl(int ticketLifeTime, int allowedOccurences) {
		// These fields are static, so every construction resets lifetime, occurrence count and
		// cache for all instances.
		TicketIdCacheImpl.ticketLifeTime = ticketLifeTime;
		TicketIdCacheImpl.allowedTicketOccurences = allowedOccurences;
		initialize();
	}
	
	public TicketIdCacheImpl() {
		// Defaults: a 600-second lifetime, and each ticket id is accepted once.
		this(600, 1);
	}
	
	/**
	 * Clears cache
	 */
	public void clear() { initialize(); }

	/**
	 * Get the lifetime of each ticket in the cache.
	 * 
	 * @return Number of seconds a ticket is stored in the cache.
	 */
	public int getTicketLifetime() { return ticketLifeTime; }

	/**
	 * Get the number of allowed ticket occurences that has been setup for the class
	 */
	public int getAllowedTicketOccurences() { return allowedTicketOccurences; }

	/**
	 * Add the ticketId to the first cache that does not already contain it. The
	 * method is thread safe, so only one client can modify the state of the
	 * cache at a time.
	 *
	 * @param ticketTimestamp
	 *            The timestamp that the ticket was created.
	 * @param ticketId
	 *            Unique ticketId for each session.
     * @throws InvalidTicketException
	 *                Thrown if the ticketId already exists in all caches.
	 */
	public void put(long ticketTimestamp, byte[] ticketId) throws InvalidTicketException {
		// Locks the map object currently held in cache. clear() and the constructors assign a new
		// map without this lock.
		synchronized (cache) {
			boolean added = false;
			int cacheCounter = 0;
            TreeMap ticketMap;
            TicketIdWrapper wrapper;
			do {
				ticketMap = (TreeMap) cache.get(new Integer(cacheCounter));
				if (!ticketMap.isEmpty()) {
					Long oldest = (Long) ticketMap.firstKey();
					// Keys are millisecond timestamps and the lifetime is in seconds, e.g. 600 s
					// is 600000 ms. Expired entries go oldest first.
					while (oldest.longValue() + 1000 * ticketLifeTime < System.currentTimeMillis()) {
						TicketIdWrapper obsolete = (TicketIdWrapper) ticketMap.remove(oldest);
						Utilities.traceByteArray(this, obsolete.getTicketId()
                        ,"Removed TicketId in cache "+ cacheCounter);
		                if (ticketMap.isEmpty()) 
							break;
		                else
		                    oldest=(Long)ticketMap.firstKey();
					}
				}

				wrapper = new TicketIdWrapper(ticketId);
				// containsValue() scans every entry using TicketIdWrapper.equals(), so ids match
				// by content.
				if (ticketMap.containsValue(wrapper)) {
					Log.trace(this, "Ticketid = " + wrapper
                        + " already exists in cache " + cacheCounter);
				} else {
					long key = ticketTimestamp;
					// Different ids with the same timestamp get key+1, key+2 and so on, so each
					// one expires a millisecond later.
					while (ticketMap.containsKey(new Long(key)))
						key++;
					ticketMap.put(new Long(key), wrapper);
                    Utilities.traceByteArray(this, wrapper.getTicketId()
                            ,"Added TicketId in cache "+ cacheCounter);
					added = true;
				}
				cacheCounter++;
			} while ((added == false) && 
					(cacheCounter < allowedTicketOccurences));
			
			// Steps back to the index of the last map examined.
			cacheCounter--;
			// Thrown only when the id is already present in all allowedTicketOccurences maps.
			if (!added) {
				Log.logError("Ticketid = " + wrapper
						+ " already exists in cache " + cacheCounter);
				throw new InvalidTicketException("Ticketid = " + wrapper
						+ " already exists in cache " + cacheCounter);
			}
            // overwrite old ticket map which now contains the new ticket id
            cache.put(new Integer(cacheCounter), ticketMap);
		}
	}

	/**
	 * Initializes cache with empty TreeMap of allowed ticket occurences
	 */
	private void initialize() {
		// With zero allowed occurrences no map is created, and put() gets null from cache and
		// throws NullPointerException.
		cache = new HashMap(allowedTicketOccurences);
		for (int i = 0; i < allowedTicketOccurences; i++) {
			cache.put(new Integer(i), new TreeMap());
		}
		Log.trace(this,
				"Initialized ticket id cache with " + cache.size() + " allowed occurence(s).");
	}

	private static HashMap cache;
	private static int ticketLifeTime;
	private static int allowedTicketOccurences;
}
