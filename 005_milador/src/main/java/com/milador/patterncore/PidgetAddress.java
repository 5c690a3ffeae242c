/*
 * Pairs a page address with a short pidget id and prints them as page:id. The long constructor
 * wraps its value in a new PageAddress.
 */
package com.milador.patterncore;

import java.io.Serializable;

public class PidgetAddress implements Serializable {
	private PageAddress pageAddress;

	private short pidgetId;

	public PidgetAddress(PageAddress pageAddress, short pidgetId) {
		this.pageAddress = pageAddress;
		this.pidgetId = pidgetId;
	}

	public PidgetAddress(long pageAddress, short pidgetId) {
		this.pageAddress = new PageAddress(pageAddress);
		this.pidgetId = pidgetId;
	}

	public PageAddress getPageAddress() {
		return pageAddress;
	}

	public short getPidgetId() {
		return pidgetId;
	}

	public String toString() {
		return pageAddress.toString() + ":" + Short.toString(pidgetId);
	}
}
