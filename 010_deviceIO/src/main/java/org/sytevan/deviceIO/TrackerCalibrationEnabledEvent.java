/*
 * Tracker status event reporting whether calibration is switched on, held in the public enabled
 * flag.
 */
package org.sytevan.deviceIO;

public class TrackerCalibrationEnabledEvent extends TrackerDeviceStatusEvent
{
    public boolean enabled;
    
    /** Event class
     */
    public TrackerCalibrationEnabledEvent(Object source, boolean enabled)
    {
        super(source);
        this.enabled = enabled;
    }
}
