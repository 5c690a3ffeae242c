/*
 * Tracker status event carrying a calibration ID with its sample and measured point grids.
 */
package org.sytevan.deviceIO;

import javax.vecmath.Point3f;

public class TrackerCalibrationDataEvent extends TrackerDeviceStatusEvent
{
  public String id;
  public Point3f [] [] [] samplePoint;
  public Point3f [] [] [] measuredPoint;
  
  
  /** Event class
   */
  public TrackerCalibrationDataEvent(Object source,
                                     String id, 
                                     Point3f[][][] samplePoint, 
                                     Point3f[][][] measuredPoint)
  {
    super(source);
    this.id = id;
    // Both grids are stored by reference, so later changes to the caller's arrays show through
    // this event.
    this.samplePoint = samplePoint;
    this.measuredPoint = measuredPoint;
  }
}
