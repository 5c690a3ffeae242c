/*
 * Status event carrying a single id string for the current calibration, stored as passed.
 */
package org.sytevan.deviceIO;

public class HumanHandCurrentCalibrationIDEvent extends HumanHandDeviceStatusEvent {

	public String id;

	public HumanHandCurrentCalibrationIDEvent(Object source, String id) {
		super(source);
		this.id = id;
	}
}
