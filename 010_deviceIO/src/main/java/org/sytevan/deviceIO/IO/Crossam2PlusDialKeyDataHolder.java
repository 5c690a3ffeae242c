/*
 * Boxes a Crossam2PlusDialKeyData struct so a CORBA call can fill or pass it by reference. _read
 * replaces value with a new struct from Crossam2PlusDialKeyDataHelper, and _write and _type
 * forward to the same helper.
 */
package org.sytevan.deviceIO.IO;

public final class Crossam2PlusDialKeyDataHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.Crossam2PlusDialKeyData value;

    public Crossam2PlusDialKeyDataHolder() {
        super();
        value = null;
    }

    public Crossam2PlusDialKeyDataHolder(Crossam2PlusDialKeyData initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = Crossam2PlusDialKeyDataHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        Crossam2PlusDialKeyDataHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return Crossam2PlusDialKeyDataHelper.type();
    }
}
