/*
 * Converts CommunicationCameraDeviceRequest references to and from CORBA streams and Any values
 * under one repository id. read takes an object reference off the stream and passes it through
 * narrow. write puts the reference out as a plain CORBA object. insert and extract are built on
 * these two, and the interface TypeCode is made once and cached.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.BAD_PARAM;

public abstract class CommunicationCameraDeviceRequestHelper {
    private static String _id = "IDL:IO/CommunicationCameraDeviceRequest:1.0";

    public CommunicationCameraDeviceRequestHelper() {
    }

    public static void insert(org.omg.CORBA.Any a, CommunicationCameraDeviceRequest that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The written reference reaches the Any only through this read_value, with the same
        // TypeCode that was set on it.
        a.read_value(out.create_input_stream(), type());
    }

    public static CommunicationCameraDeviceRequest extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized, so concurrent first calls build a single TypeCode. The argument-free
     * ORB.init() singleton serves here only as a TypeCode factory.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(CommunicationCameraDeviceRequestHelper.id(), "CommunicationCameraDeviceRequest");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static CommunicationCameraDeviceRequest read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_CommunicationCameraDeviceRequestStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, CommunicationCameraDeviceRequest value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    public static CommunicationCameraDeviceRequest narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof CommunicationCameraDeviceRequest)
            return(CommunicationCameraDeviceRequest)obj;
        else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        }
        else {
            // Reached when the reference passes the repository id check but is not a typed
            // instance. A new stub is built over the reference's delegate, so calls go to the same
            // remote object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new org.sytevan.deviceIO.IO._CommunicationCameraDeviceRequestStub(delegate);
        }
    }
}
