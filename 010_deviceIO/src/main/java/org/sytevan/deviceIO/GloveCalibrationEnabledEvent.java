package org.sytevan.deviceIO;

/**
 * This is an event to set glove calibration enabled/disabled.
 */
public class GloveCalibrationEnabledEvent extends GloveDeviceStatusEvent {

    /** whether glove calibration is enabled */
    public boolean enabled;

    /** Constructor */
    public GloveCalibrationEnabledEvent(Object source, boolean enabled) {

	super(source);
	// True enables calibration, false disables it.
	this.enabled = enabled;
    }

}
