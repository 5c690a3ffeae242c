/*
 * Status event carrying one boolean flag saying whether hand calibration is enabled.
 */
package org.sytevan.deviceIO;

public class HumanHandCalibrationEnabledEvent extends HumanHandDeviceStatusEvent {
	public boolean enabled;

	public HumanHandCalibrationEnabledEvent(Object source, boolean enabled) {
		super(source);
		this.enabled = enabled;
	}
}
