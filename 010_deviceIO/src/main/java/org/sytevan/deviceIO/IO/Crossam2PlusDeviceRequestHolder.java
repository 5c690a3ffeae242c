/*
 * Boxes a Crossam2PlusDeviceRequest reference for CORBA out and inout arguments. All stream work
 * and the TypeCode come from Crossam2PlusDeviceRequestHelper, and value is null after the default
 * constructor.
 */
package org.sytevan.deviceIO.IO;

public final class Crossam2PlusDeviceRequestHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.Crossam2PlusDeviceRequest value;

    public Crossam2PlusDeviceRequestHolder() {
        super();
        value = null;
    }

    public Crossam2PlusDeviceRequestHolder(Crossam2PlusDeviceRequest initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = Crossam2PlusDeviceRequestHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        Crossam2PlusDeviceRequestHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return Crossam2PlusDeviceRequestHelper.type();
    }
}
