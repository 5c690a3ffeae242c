package org.sytevan.deviceIO;

import javax.vecmath.Point2d;

import org.sytevan.IT3DEvent;

/**
 * Event package for NittaSensorDevice.
 **/

public class NittaSensorDeviceEvent extends IT3DEvent {
    

    /**
     * Public and mutable; listeners share the same event instance.
     */
    public Point2d centerOfForce;
    public double totalPressure;
    
    public NittaSensorDeviceEvent(Object source,
                             Point2d centerOfForce,
                             double totalPressure) {
        super(source);
        this.centerOfForce = centerOfForce;
        this.totalPressure = totalPressure;
    }//end of NittaSensorDeviceEvent(Object, Point2d, double)
}//end of NittaSensorDeviceEvent.java
