/*
 * Declares two calls that each pass a DeviceAddressInfo struct.
 */
package org.sytevan.deviceIO.IO;

public interface DeviceAddressOperations {
    void inquireForAddress(org.sytevan.deviceIO.IO.DeviceAddressInfo info);

    void addressInUse(org.sytevan.deviceIO.IO.DeviceAddressInfo info);
}
