/*
 * Declares one operation, propertyNotice, taking a property name and its data as strings.
 */
package org.sytevan.deviceIO.IO;

public interface DeviceNoticeBaseOperations  {
    public void propertyNotice(String prop, String data);
} // interface DeviceNoticeBaseOperations
