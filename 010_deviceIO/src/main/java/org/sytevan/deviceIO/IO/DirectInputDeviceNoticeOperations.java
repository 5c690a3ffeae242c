/*
 * Adds device data delivery and a force feedback availability flag to the inherited
 * propertyNotice.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputDeviceNoticeOperations extends DeviceNoticeBaseOperations {
    public void DirectInputDeviceDataNotice(DirectInputDeviceData devicedata);
    public void forceFeedbackAvailabilityNotice(boolean available);
} // interface DirectInputDeviceNoticeOperations
