/*
 * Boxes a DeviceAddressInfo struct for CORBA out and inout arguments. _read replaces value with a
 * struct decoded by DeviceAddressInfoHelper, and _write encodes the current value through that
 * same helper.
 */
package org.sytevan.deviceIO.IO;

public final class DeviceAddressInfoHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.DeviceAddressInfo value;

    public DeviceAddressInfoHolder() {
        super();
        value = null;
    }

    public DeviceAddressInfoHolder(DeviceAddressInfo initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = DeviceAddressInfoHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        DeviceAddressInfoHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return DeviceAddressInfoHelper.type();
    }
}
