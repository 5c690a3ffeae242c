/*
 * Adds device data requests, scaling, a polling interval, a force vector and a force feedback
 * availability query to the base requests.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputDeviceRequestOperations extends DeviceRequestBaseOperations {
    public void requestDirectInputDeviceData();
    public void setScalingFactor(Vector3d scalevec);
    public void setPollingInterval(long msec);
    public void setForce(Vector3d forcevector);
    public void requestForceFeedbackAvailability();
} // interface DirectInputDeviceRequestOperations
