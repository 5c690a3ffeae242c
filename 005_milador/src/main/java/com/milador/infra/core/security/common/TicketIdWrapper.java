package com.milador.infra.core.security.common;

/**
 * The purpose of this wrapper class is to provide an equals method for class {@link TicketIdCache TicketIdCache}.
 */
public class TicketIdWrapper {

	public TicketIdWrapper(byte[] id) {
		// The array is stored by reference, so later changes to it change what the cache compares.
		this.ticketId = id;
	}
	
	public byte[] getTicketId() {
		return ticketId;
	}
	
    /**
     * toString() is used for the Log. getTicketId() called to trace the actual value.
     * @see com.milador.infra.core.security.common.Utilities
     */
    public String toString() {
        return Utilities.byteToHex(ticketId);
    }
	
	/**
	 * Return true if equal ticket id
	 */
	public boolean equals(Object idToCompare) {
		// Compares content byte by byte, so wrappers around different arrays with equal bytes are
		// equal.
		if(idToCompare == this) return true;
		if(!(idToCompare instanceof TicketIdWrapper)) return false;

		TicketIdWrapper testWrapper = (TicketIdWrapper)idToCompare;
		byte[] testId = testWrapper.getTicketId();
		
		// A null ticketId on either side throws NullPointerException here.
		if(testId.length != this.ticketId.length) return false;
		for (int i = 0; i < testId.length; i++)
			if(testId[i] != this.ticketId[i]) return false;
		return true;
	}
	
	private byte[] ticketId;
}
