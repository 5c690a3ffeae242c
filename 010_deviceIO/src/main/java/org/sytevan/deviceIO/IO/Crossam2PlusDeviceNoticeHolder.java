/*
 * Holds a Crossam2PlusDeviceNotice reference so a CORBA call can fill or pass it by reference.
 * _read, _write and _type forward to Crossam2PlusDeviceNoticeHelper, and value defaults to null.
 */
package org.sytevan.deviceIO.IO;

public final class Crossam2PlusDeviceNoticeHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.Crossam2PlusDeviceNotice value;

    public Crossam2PlusDeviceNoticeHolder() {
        super();
        value = null;
    }

    public Crossam2PlusDeviceNoticeHolder(Crossam2PlusDeviceNotice initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = Crossam2PlusDeviceNoticeHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        Crossam2PlusDeviceNoticeHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return Crossam2PlusDeviceNoticeHelper.type();
    }
}
