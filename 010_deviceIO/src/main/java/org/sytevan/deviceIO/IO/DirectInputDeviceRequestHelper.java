/*
 * Converts DirectInputDeviceRequest references to and from CORBA streams and Any values and
 * narrows generic CORBA references to that type. insert and extract only wrap write and read, and
 * read routes each decoded reference through narrow. narrow either returns a local implementation
 * or builds a _DirectInputDeviceRequestStub on the remote delegate. The type code and the stub
 * class are built once on first use, cached in static fields and shared by all callers, including
 * DirectInputDeviceRequestHolder.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Helper class provides functions needed to manipulate the
// DirectInputDeviceRequest interface

public abstract class DirectInputDeviceRequestHelper
{
    private static String  _id = "IDL:IO/DirectInputDeviceRequest:1.0";
    /**
     * Null until type() first creates it.
     */
    private static TypeCode __typeCode = null;
    /**
     * Stub class passed to read_Object, loaded by name on the first read and kept for later reads.
     */
    static Class stubClass;

    // insert into an Any

    public static void insert(org.omg.CORBA.Any any,
                              DirectInputDeviceRequest that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        // With the type set first, read_value copies the reference written to the scratch stream
        // back into the Any under this type code.
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    // extract from an Any

    public static DirectInputDeviceRequest extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    // return type code

    public synchronized static TypeCode type()
    {
	// The singleton ORB returned by ORB.init() is enough to build an interface type code;
	// synchronized makes the lazy check and store one step across threads.
	if(__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "DirectInputDeviceRequest");

        return __typeCode;
    }

    // return repository ID

    public static String id()
    {
        return _id;
    }

    // read the object from the stream

    public static DirectInputDeviceRequest read(org.omg.CORBA.portable.InputStream istream)
    {
        DirectInputDeviceRequest objref = null;
        // Reading the field once into a local keeps the stub class fixed for the rest of this
        // call.
        Class _stub = stubClass;
        if (_stub == null)
        {
            _stub = stubClass = loadClass("org.sytevan.deviceIO.IO._DirectInputDeviceRequestStub");

        }
        // The stub class lets the ORB create a proxy of the right class for the reference it
        // reads.
        org.omg.CORBA.Object obj =  (org.omg.CORBA.Object) istream.read_Object(_stub);

        // Going through narrow returns null for a null reference and checks or wraps the rest.
        objref = (DirectInputDeviceRequest)narrow(obj);
        return objref;
    }

    // write the object to the stream

    public static void write(org.omg.CORBA.portable.OutputStream ostream, DirectInputDeviceRequest value)
    {
        // Marshals the object reference only; the cast to org.omg.CORBA.Object is all that happens
        // here.
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    // narrow method

    public static DirectInputDeviceRequest narrow(org.omg.CORBA.Object obj)
    {
        // Cheapest cases first: null passes through, a local DirectInputDeviceRequest is cast, and
        // only then is the object asked through _is_a about the repository ID, with BAD_PARAM
        // thrown if it says no.
        if ( obj == null )
            return null;

        else if (obj instanceof DirectInputDeviceRequest)

            return (DirectInputDeviceRequest)obj;

        else if (!obj._is_a(id()))
          throw new org.omg.CORBA.BAD_PARAM();

        else
	  {
            // The stub takes over the original delegate and so reaches the same target; obj must
            // be an ObjectImpl for the cast.
            org.omg.CORBA.portable.Delegate delegate =

                ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new _DirectInputDeviceRequestStub(delegate);
        }
    } // narrow
    //-----------------------------------------------------------------------
    static Class loadClass(String className)
    {
        try
	    {
            // NoClassDefFoundError replaces the checked ClassNotFoundException, so read can call
            // this without a throws clause.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    } // loadClass
}
