/*
 * Describes a device by six strings: type, name, multicast address, version, vendor and
 * description. All six default to null. The full constructor assigns them in that order, with no
 * checks, so argument order must match.
 */
package org.sytevan.deviceIO.IO;

public final class DeviceDescriptor implements org.omg.CORBA.portable.IDLEntity {
    public String type = null;
    public String name = null;
    public String multicastAddress = null;
    public String version = null;
    public String vendor = null;
    public String description = null;


    public DeviceDescriptor () {}

    public DeviceDescriptor (String _type, String _name, String _multicastAddress, String _version, String _vendor, String _description) {
        type = _type;
        name = _name;
        multicastAddress = _multicastAddress;
        version = _version;
        vendor = _vendor;
        description = _description;
    }

}
