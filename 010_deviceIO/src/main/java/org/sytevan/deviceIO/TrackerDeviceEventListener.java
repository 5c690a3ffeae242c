/*
 * Callback interface that receives each tracker data event dispatched by TrackerDeviceDelegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

public interface TrackerDeviceEventListener extends IT3DEventListener {

	public void trackerDeviceDataReceived(TrackerDeviceEvent ev);

}
