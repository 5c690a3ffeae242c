/*
 * Tracker status event that carries only the source given to IT3DEvent.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

public class TrackerDeviceStatusEvent extends IT3DEvent {

	public TrackerDeviceStatusEvent (Object source) {
		super(source);
	}

}
