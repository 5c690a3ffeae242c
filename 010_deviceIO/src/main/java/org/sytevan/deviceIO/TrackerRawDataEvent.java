/*
 * Tracker status event carrying an int array of raw data, stored without copying.
 */
package org.sytevan.deviceIO;

public class 
TrackerRawDataEvent extends TrackerDeviceStatusEvent {

	public int[] rawData;

	public TrackerRawDataEvent(Object source,int[] rawData) {
		super(source);
		this.rawData = rawData;
	}
}
