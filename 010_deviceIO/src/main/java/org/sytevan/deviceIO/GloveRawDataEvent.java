/*
 * Status event carrying an int array of raw readings, kept by reference.
 */
package org.sytevan.deviceIO;

public class GloveRawDataEvent extends GloveDeviceStatusEvent {
	public int[] rawData;

	public GloveRawDataEvent(Object source, int[] rawData) {
		super(source);
		this.rawData = rawData;
	}
}
