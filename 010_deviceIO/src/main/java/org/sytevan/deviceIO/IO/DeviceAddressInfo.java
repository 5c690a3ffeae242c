/*
 * Carries a multicast address string, a unicast address string and a long timestamp as a CORBA
 * struct. The no-argument constructor leaves the strings null and the timestamp zero.
 */
package org.sytevan.deviceIO.IO;

public final class DeviceAddressInfo implements org.omg.CORBA.portable.IDLEntity {
    public String multicastAddress = null;
    public String unicastAddress = null;
    public long timestamp = 0;

    public DeviceAddressInfo () {}

    public DeviceAddressInfo (String _multicastAddress, String _unicastAddress, long _timestamp) {
        multicastAddress = _multicastAddress;
        unicastAddress = _unicastAddress;
        timestamp = _timestamp;
    }
}
