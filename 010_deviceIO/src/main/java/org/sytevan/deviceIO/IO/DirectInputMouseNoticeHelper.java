/*
 * Marshals DirectInputMouseNotice references to and from CORBA streams and Any values and narrows
 * plain CORBA references to that interface. insert and extract simply delegate to write and read,
 * and read sends each decoded reference through narrow. narrow returns a local implementation
 * unchanged or wraps the remote delegate in a _DirectInputMouseNoticeStub. The type code, built
 * from the repository ID in _id, and the stub class are cached in static fields on first use and
 * shared by every caller, DirectInputMouseNoticeHolder among them.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Helper class provides functions needed to manipulate the
// DirectInputMouseNotice interface

public abstract class DirectInputMouseNoticeHelper
{
    private static String  _id = "IDL:IO/DirectInputMouseNotice:1.0";
    /**
     * Stays null until the first type() call fills it.
     */
    private static TypeCode __typeCode = null;
    /**
     * Stub class for read_Object; set on the first read and reused afterwards.
     */
    static Class stubClass;

    // insert into an Any

    public static void insert(org.omg.CORBA.Any any,
                              DirectInputMouseNotice that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        // Assigning the type first lets read_value load the marshalled reference from the
        // temporary stream into the Any under that type code.
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    // extract from an Any

    public static DirectInputMouseNotice extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    // return type code

    public synchronized static TypeCode type()
    {
	// ORB.init() with no arguments yields the singleton ORB, which suffices for creating the type
	// code; synchronized makes the lazy null check and assignment atomic.
	if(__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "DirectInputMouseNotice");

        return __typeCode;
    }

    // return repository ID

    public static String id()
    {
        return _id;
    }

    // read the object from the stream

    public static DirectInputMouseNotice read(org.omg.CORBA.portable.InputStream istream)
    {
        DirectInputMouseNotice objref = null;
        // The local copy pins one stub class for the call even if another thread sets the field at
        // the same moment.
        Class _stub = stubClass;
        if (_stub == null)
        {
            _stub = stubClass = loadClass("org.sytevan.deviceIO.IO._DirectInputMouseNoticeStub");

        }
        // Passing the stub class lets the ORB build a proxy of that class for the reference.
        org.omg.CORBA.Object obj =  (org.omg.CORBA.Object) istream.read_Object(_stub);

        // narrow returns null for a null reference and checks or wraps anything else into a
        // DirectInputMouseNotice.
        objref = (DirectInputMouseNotice)narrow(obj);
        return objref;
    }

    // write the object to the stream

    public static void write(org.omg.CORBA.portable.OutputStream ostream, DirectInputMouseNotice value)
    {
        // Writes just the reference, through the cast to org.omg.CORBA.Object.
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    // narrow method

    public static DirectInputMouseNotice narrow(org.omg.CORBA.Object obj)
    {
        // Order of checks: null comes back unchanged, a local DirectInputMouseNotice is only cast,
        // and otherwise _is_a is asked about the repository ID, with BAD_PARAM thrown when the
        // object does not support it.
        if ( obj == null )
            return null;

        else if (obj instanceof DirectInputMouseNotice)

            return (DirectInputMouseNotice)obj;

        else if (!obj._is_a(id()))
          throw new org.omg.CORBA.BAD_PARAM();

        else
	  {
            // The new stub wraps the same delegate, so calls on it reach the target of obj; the
            // cast assumes obj is an ObjectImpl.
            org.omg.CORBA.portable.Delegate delegate =

                ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new _DirectInputMouseNoticeStub(delegate);
        }
    } // narrow
    //-----------------------------------------------------------------------
    static Class loadClass(String className)
    {
        try
	    {
            // Turning ClassNotFoundException into the unchecked NoClassDefFoundError spares read
            // and its callers a throws clause.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    } // loadClass
}
