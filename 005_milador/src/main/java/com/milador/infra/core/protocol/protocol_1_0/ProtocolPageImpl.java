package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.patterncore.PageAddress;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Implementation of the ProtocolPage interface.
 */
public class ProtocolPageImpl implements
		ProtocolPage, Serializable {

    /** Address of the page for this ProtocolPage */
	private PageAddress pageAddress;

	/** Map containing the pidget instances */
	private final HashMap pidgets;
	
	/** Stroke data as byte[] */
	private byte[] strokesData;

	/** Page flags as byte */
	private byte flags;

	/**
	 * Create a ProtocolPage from an address only.
	 * 
	 * @param pageAddress
	 *            Address of this page.
	 */
	ProtocolPageImpl(PageAddress pageAddress) {
		// The page starts with no pidgets, no stroke data and zero flags.
		pidgets = new HashMap();
		strokesData = null;
		flags = 0;
		this.pageAddress = pageAddress;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milador.infra.core.protocol.ProtocolPage#getPidget(short)
	 */
	public final Value getPidget(short pidgetId)
			throws ValueNotFoundException {

		// Pidget ids are stored as Short keys, so the lookup key must be boxed the same way.
		Short key = new Short(pidgetId);
		if (!pidgets.containsKey(key))
			throw new ValueNotFoundException("#" + key.toString());
		return (Value) pidgets.get(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milador.infra.core.protocol.ProtocolPage#getPidgetIds()
	 */
	public final Short[] getPidgetIds() {
		// The order of the ids follows the HashMap and is not defined.
		return (Short[])pidgets.keySet().toArray(new Short[]{});
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milador.infra.core.protocol.ProtocolPage#putPidget(short,
	 *      com.milador.infra.core.protocol.Value)
	 */
	public final void putPidget(short pidgetId, Value value) {
		// A repeated id replaces the earlier value.
		pidgets.put(new Short(pidgetId), value);
	}

	/**
	 * Adds a section with stroke data to this ProtocolPage.
	 * <p>
	 * May be called only once per page.
	 * 
	 * @param strokesData
	 *            Stroke data.
	 * @param flags
	 *            Flags.
	 */
	public final void putStrokesData(byte[] strokesData, byte flags) {
		// The check runs only when assertions are on; otherwise a second call overwrites the
		// first.
		assert this.strokesData == null : "Strokes data already added";
		// The data may be null, with flags still set, when oversized stroke data was skipped while
		// decoding.
		this.strokesData = strokesData;
		this.flags = flags;
	}

	public final byte[] getStrokesData() {
		return strokesData;
	}

	/**
	 * Get the page flags
	 * 
	 * @return The page flags as a byte
	 */
	public final byte getFlags() {
		return flags;
	}

	public final boolean hasStrokesData() {
		// False both when no strokes were added and when they were skipped for size.
		return strokesData != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milador.infra.core.protocol.ProtocolPage#getPageAddress()
	 */
	public final PageAddress getPageAddress() {
		return pageAddress;
	}

	/**
	 * Return a string representation of this ProtocolPage.
	 * 
	 * @return String version of this ProtocolPage.
	 */
	public final String toString() {
		StringBuffer res = new StringBuffer();
		res.append("[Address=");
		res.append(pageAddress.toString());
		res.append(", Pidgets=");
		res.append(pidgets.toString());
		res.append(", Strokes=");
		// Appends the array reference, not its contents.
		res.append(strokesData);
		res.append("]");
		return res.toString();
	}
}
