package org.sytevan.deviceIO;

/**
 * This is an event to indicate a glove calibration data scheme from an user.
 */
public class GloveCalibrationDataEvent extends GloveDeviceStatusEvent {

    /**
     * ID whose calibration the two arrays describe.
     */
    public String id;
    public float[] gloveAngleOffset;
    public float[] gloveAngleGain;

    /** Constructor */
    public GloveCalibrationDataEvent(Object source, String id,
	    float[] gloveAngleOffset, float[] gloveAngleGain) {

	super(source);
	this.id = id;
	// Arrays are kept by reference, so later changes by the sender show through.
	this.gloveAngleOffset = gloveAngleOffset;
	this.gloveAngleGain = gloveAngleGain;
    }

}
