/*
 * Boxes a DeviceDescriptor struct so a CORBA call can fill or pass it by reference. Marshalling
 * and the TypeCode come from DeviceDescriptorHelper, and value defaults to null.
 */
package org.sytevan.deviceIO.IO;

public final class DeviceDescriptorHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.DeviceDescriptor value;

    public DeviceDescriptorHolder() {
        super();
        value = null;
    }

    public DeviceDescriptorHolder(DeviceDescriptor initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = DeviceDescriptorHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        DeviceDescriptorHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return DeviceDescriptorHelper.type();
    }
}
