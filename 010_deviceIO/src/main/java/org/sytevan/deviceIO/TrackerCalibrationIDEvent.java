/*
 * Tracker status event naming one calibration ID along with an index and a count, all public
 * fields set once by the constructor.
 */
package org.sytevan.deviceIO;

public class TrackerCalibrationIDEvent extends 
                                           TrackerDeviceStatusEvent 
{
    public int count;
    
    public int index;
    
    public String id;
   
    /** Event class
     */
     public TrackerCalibrationIDEvent(Object source, 
                                      int count,
                                      int index,
                                      String id)
    {
        super(source);
        this.count = count;
        this.index = index;
        this.id = id;
    }
}
