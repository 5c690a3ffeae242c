/*
 * Callback taking a GloveDeviceStatusEvent, so any of its subclasses can arrive through it.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

public interface GloveDeviceStatusEventListener
	extends IT3DEventListener {

	public abstract void gloveDeviceStatusReceived(GloveDeviceStatusEvent gloveDeviceStatusEvent);
}
