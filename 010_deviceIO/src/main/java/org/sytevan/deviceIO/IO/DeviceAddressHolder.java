/*
 * Boxes a DeviceAddress reference for CORBA out and inout parameters, forwarding _read, _write and
 * _type to DeviceAddressHelper. value is null until it is set.
 */
package org.sytevan.deviceIO.IO;

public final class DeviceAddressHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.DeviceAddress value;

    public DeviceAddressHolder() {
        super();
        value = null;
    }

    public DeviceAddressHolder(DeviceAddress initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = DeviceAddressHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        DeviceAddressHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return DeviceAddressHelper.type();
    }
}
