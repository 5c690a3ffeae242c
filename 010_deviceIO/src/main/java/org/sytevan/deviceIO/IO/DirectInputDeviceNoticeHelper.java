/*
 * Marshals DirectInputDeviceNotice references to and from CORBA streams and Any values and narrows
 * plain CORBA references to that interface. insert and extract just call write and read, and read
 * runs every decoded reference through narrow. narrow keeps a local implementation as it is or
 * wraps the remote delegate in a _DirectInputDeviceNoticeStub. A type code built from the
 * repository ID in _id and the loaded stub class are cached in static fields on first use and
 * shared by every caller, DirectInputDeviceNoticeHolder included.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Helper class provides functions needed to manipulate the
// DirectInputDeviceNotice interface

public abstract class DirectInputDeviceNoticeHelper
{
    private static String  _id = "IDL:IO/DirectInputDeviceNotice:1.0";
    /**
     * Created on the first type() call; null before that.
     */
    private static TypeCode __typeCode = null;
    /**
     * Stub class passed to read_Object; filled on the first read and reused afterwards.
     */
    static Class stubClass;

    // insert into an Any

    public static void insert(org.omg.CORBA.Any any,
                              DirectInputDeviceNotice that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        // The type is set before the value, and read_value then pulls the marshalled reference
        // back out of the temporary stream into the Any under the same type code.
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    // extract from an Any

    public static DirectInputDeviceNotice extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    // return type code

    public synchronized static TypeCode type()
    {
	// The no-argument ORB.init() returns the singleton ORB, which can create type codes without an
	// application ORB; synchronized makes the null check and the store one step.
	if(__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "DirectInputDeviceNotice");

        return __typeCode;
    }

    // return repository ID

    public static String id()
    {
        return _id;
    }

    // read the object from the stream

    public static DirectInputDeviceNotice read(org.omg.CORBA.portable.InputStream istream)
    {
        DirectInputDeviceNotice objref = null;
        // A local copy keeps a single stub class for the whole call even if the shared field is
        // written concurrently.
        Class _stub = stubClass;
        if (_stub == null)
        {
            _stub = stubClass = loadClass("org.sytevan.deviceIO.IO._DirectInputDeviceNoticeStub");

        }
        // The ORB uses the given stub class to build the proxy for the reference it reads.
        org.omg.CORBA.Object obj =  (org.omg.CORBA.Object) istream.read_Object(_stub);

        // narrow maps null to null and checks or wraps any other reference, so the caller gets an
        // object typed as DirectInputDeviceNotice.
        objref = (DirectInputDeviceNotice)narrow(obj);
        return objref;
    }

    // write the object to the stream

    public static void write(org.omg.CORBA.portable.OutputStream ostream, DirectInputDeviceNotice value)
    {
        // Only the reference goes onto the stream, via the cast to org.omg.CORBA.Object.
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    // narrow method

    public static DirectInputDeviceNotice narrow(org.omg.CORBA.Object obj)
    {
        // Tests run in order: null is returned unchanged, a local DirectInputDeviceNotice is
        // merely cast, and otherwise _is_a checks support for this repository ID, with BAD_PARAM
        // thrown on a mismatch.
        if ( obj == null )
            return null;

        else if (obj instanceof DirectInputDeviceNotice)

            return (DirectInputDeviceNotice)obj;

        else if (!obj._is_a(id()))
          throw new org.omg.CORBA.BAD_PARAM();

        else
	  {
            // Wrapping the existing delegate makes the stub reach the same target as obj; the cast
            // requires obj to be an ObjectImpl.
            org.omg.CORBA.portable.Delegate delegate =

                ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new _DirectInputDeviceNoticeStub(delegate);
        }
    } // narrow
    //-----------------------------------------------------------------------
    static Class loadClass(String className)
    {
        try
	    {
            // A missing stub class surfaces as NoClassDefFoundError, an unchecked Error, so read
            // and its callers declare no checked exception.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    } // loadClass
}
