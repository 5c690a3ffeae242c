package org.sytevan.deviceIO;

/**
 * This class carries the ID of the current glove calibration.
 * @see GloveDeviceStatusEvent
 */
public class GloveCurrentCalibrationIDEvent extends GloveDeviceStatusEvent {
    /**
        String containing current calibration ID
    */
    public String id;
    
    /**
    This function is for internal use only.	
    */
    public GloveCurrentCalibrationIDEvent(Object source, String id) {
        // The ID is stored as given and may be null.
        super(source);
        
        this.id = id;
    }	
}
