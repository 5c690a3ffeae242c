/*
 * Carries one tracker reading: the receiver number and a 4x4 transform matrix, as built by
 * TrackerDeviceDelegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

public class TrackerDeviceEvent extends IT3DEvent {

	public int receiverNumber;
	public float transform[][];

	public TrackerDeviceEvent(Object source, int receiverNumber, float transform[][]) {
		super(source);
		this.receiverNumber = receiverNumber;
		this.transform = transform;
    }

}
