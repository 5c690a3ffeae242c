package org.sytevan.deviceIO;

/**
 * This is an event to indicate a glove calibration ID from a user.
 */
public class GloveCalibrationIDEvent extends GloveDeviceStatusEvent {

    /**
     * count and index are stored as given; no range check.
     */
    public int count;
    public int index;
    public String id;

    /** Constructor */
    public GloveCalibrationIDEvent(Object source, int count, int index, String id) {

	super(source);
	this.count = count;
	this.index = index;
	this.id = id;
    }

}
