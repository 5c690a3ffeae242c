/*
 * Tracker status event naming the ID of the currently selected calibration, held in a public
 * field.
 */
package org.sytevan.deviceIO;

public class TrackerCurrentCalibrationIDEvent extends 
                                           TrackerDeviceStatusEvent 
{
    public String id;
    
    /** Event class
     */
     public TrackerCurrentCalibrationIDEvent(Object source, String id)
    {
        super(source);
        this.id = id;
    }
}
