/*
 * Adapts a core-layer pen data object to the public PenData interface. Every getter forwards to
 * the single wrapped instance and returns its value unchanged. A core NoSuchPermissionException is
 * caught and replaced by the public exception of the same simple name, built with an empty message
 * and the core exception as its second argument, so callers see only public types.
 * PenImpl.getPenData creates one of these only when the core returns non-null data.
 */
package com.milador.api;

import java.io.InputStream;

class PenDataImpl implements PenData {

	/**
	 * Set once by the constructor and read by every method; nothing in this class reassigns it.
	 */
	com.milador.api.core.PenData corePenData;

	public PenDataImpl(com.milador.api.core.PenData p) {
		// There is no null check here: a null argument is stored, and every later call, toString
		// included, then throws NullPointerException.
		corePenData = p;
	}

	public String getPenSerial() throws NoSuchPermissionException {
		try {
			return corePenData.getPenSerial();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			// The empty message means the detail is carried only by the core exception passed as
			// the second argument.
			throw new NoSuchPermissionException("", e);
		}
	}

	public long getPenId() throws NoSuchPermissionException {
		try {
			return corePenData.getPenId();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public long getTransactionId() throws NoSuchPermissionException {
		try {
			return corePenData.getTransactionId();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public short getSoftwareVersion() throws NoSuchPermissionException {
		try {
			return corePenData.getSoftwareVersion();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public int getSubscriptionProviderId() throws NoSuchPermissionException {
		try {
			return corePenData.getSubscriptionProviderId();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public byte getBatteryLevel() throws NoSuchPermissionException {
		try {
			return corePenData.getBatteryLevel();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String toString() {
		// Delegated without a try block because toString declares no checked exception, so there
		// is nothing to translate.
		return corePenData.toString();
	}

	/* (non-Javadoc)
	 * @see com.milador.api.PenData#getCustomAllocationData()
	 */
	public String getCustomAllocationData() throws NoSuchPermissionException {
		try {
			return corePenData.getCustomAllocationData();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.milador.api.PenData#getCustomRoutingData()
	 */
	public InputStream getCustomRoutingData() throws NoSuchPermissionException {
		try {
			// The core stream object is handed back itself. Nothing here reads, wraps or closes
			// it, so the caller decides when to close it.
			return corePenData.getCustomRoutingData();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getFormId() throws NoSuchPermissionException {
		try {
			return corePenData.getFormId();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getFormInstanceId() throws NoSuchPermissionException {
		try {
			return corePenData.getFormInstanceId();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public String getPlsName() throws NoSuchPermissionException {
		try {
			return corePenData.getPlsName();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

	public short getPlsPort() throws NoSuchPermissionException {
		try {
			return corePenData.getPlsPort();
		} catch (com.milador.api.core.NoSuchPermissionException e) {
			throw new NoSuchPermissionException("", e);
		}
	}

}
