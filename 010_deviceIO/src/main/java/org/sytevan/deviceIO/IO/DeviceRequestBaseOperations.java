/*
 * Base requests: willUse takes a long, and the property calls take string names and data.
 */
package org.sytevan.deviceIO.IO;

public interface DeviceRequestBaseOperations  {
    public void willUse(long dev);
    public void setProperty(String prop, String data);
    public void requestProperty(String prop);
} // interface DeviceRequestBaseOperations
