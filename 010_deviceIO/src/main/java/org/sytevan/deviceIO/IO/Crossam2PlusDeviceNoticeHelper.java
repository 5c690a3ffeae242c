/*
 * Carries Crossam2PlusDeviceNotice references across CORBA streams and Any values, identified by
 * one repository id. Incoming references always go through narrow, which either returns a typed
 * object or throws. Outgoing references are written as plain CORBA objects. The cached interface
 * TypeCode labels values placed in an Any.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.BAD_PARAM;

public abstract class Crossam2PlusDeviceNoticeHelper {
    private static String _id = "IDL:IO/Crossam2PlusDeviceNotice:1.0";

    public Crossam2PlusDeviceNoticeHelper() {
    }

    public static void insert(org.omg.CORBA.Any a, Crossam2PlusDeviceNotice that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static Crossam2PlusDeviceNotice extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Builds the TypeCode lazily on first use. Later calls return the same cached instance under
     * the class lock.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(Crossam2PlusDeviceNoticeHelper.id(), "Crossam2PlusDeviceNotice");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static Crossam2PlusDeviceNotice read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_Crossam2PlusDeviceNoticeStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Crossam2PlusDeviceNotice value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * The order of checks matters. A null reference returns null, and an object that already has
     * this type is cast with no remote call. Only otherwise is _is_a asked, which can contact the
     * remote side, and a failed check throws BAD_PARAM.
     */
    public static Crossam2PlusDeviceNotice narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof Crossam2PlusDeviceNotice)
            return(Crossam2PlusDeviceNotice)obj;
        else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        }
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new org.sytevan.deviceIO.IO._Crossam2PlusDeviceNoticeStub(delegate);
        }
    }
}
