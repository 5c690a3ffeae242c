/*
 * Listener interface through which tracker device status events are delivered.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

public interface 
TrackerDeviceStatusEventListener extends IT3DEventListener {

	public void trackerDeviceStatusReceived(TrackerDeviceStatusEvent e);

}
