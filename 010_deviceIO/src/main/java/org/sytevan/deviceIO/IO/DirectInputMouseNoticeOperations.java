/*
 * Declares only DirectInputDeviceDataNotice beyond propertyNotice, with no force feedback call.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputMouseNoticeOperations extends DeviceNoticeBaseOperations {
    public void DirectInputDeviceDataNotice(DirectInputDeviceData devicedata);
} // interface DirectInputMouseNoticeOperations
