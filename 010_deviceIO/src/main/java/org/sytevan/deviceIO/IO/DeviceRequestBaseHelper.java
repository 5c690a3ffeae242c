/*
 * Marshals DeviceRequestBase references into CORBA streams and Any values, reads them back, and
 * narrows generic CORBA references to DeviceRequestBase. insert and extract only wrap write and
 * read. Every reference read goes through narrow, which keeps a local implementation unchanged or
 * builds a _DeviceRequestBaseStub around the remote delegate. The type code and the stub class are
 * each created once, stored in static fields and shared by all callers, DeviceRequestBaseHolder
 * among them.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Helper class provides functions needed to manipulate the
// DeviceRequestBase interface

public abstract class DeviceRequestBaseHelper
{
    private static String  _id = "IDL:DeviceRequestBase:1.0";
    /**
     * Stays null until type() first builds it.
     */
    private static TypeCode __typeCode = null;
    /**
     * Stub class for read_Object; loaded by name on the first read and kept afterwards.
     */
    static Class stubClass;

    // insert into an Any

    public static void insert(org.omg.CORBA.Any any,
                              DeviceRequestBase that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        // Setting the type before read_value lets the Any take the value from the temporary stream
        // under this type code.
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    // extract from an Any

    public static DeviceRequestBase extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    // return type code

    public synchronized static TypeCode type()
    {
	// ORB.init() with no arguments gives the singleton ORB, enough for building a type code;
	// synchronized makes the check and the assignment atomic.
	if(__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "DeviceRequestBase");

        return __typeCode;
    }

    // return repository ID

    public static String id()
    {
        return _id;
    }

    // read the object from the stream

    public static DeviceRequestBase read(org.omg.CORBA.portable.InputStream istream)
    {
        DeviceRequestBase objref = null;
        // Read into a local once so the method works with one stub class even if the field changes
        // during the call.
        Class _stub = stubClass;
        if (_stub == null)
        {
            _stub = stubClass = loadClass("org.sytevan.deviceIO.IO._DeviceRequestBaseStub");

        }
        // The stub class tells the ORB which proxy class to create for the reference it reads.
        org.omg.CORBA.Object obj =  (org.omg.CORBA.Object) istream.read_Object(_stub);

        // narrow turns a null result into null and checks or wraps any other reference.
        objref = (DeviceRequestBase)narrow(obj);
        return objref;
    }

    // write the object to the stream

    public static void write(org.omg.CORBA.portable.OutputStream ostream, DeviceRequestBase value)
    {
        // Writes the reference only, not object state.
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    // narrow method

    public static DeviceRequestBase narrow(org.omg.CORBA.Object obj)
    {
        // Checks run cheapest first: null is returned as is, a local DeviceRequestBase needs only
        // a cast, and only then does _is_a query the object for the repository ID, throwing
        // BAD_PARAM when it does not match.
        if ( obj == null )
            return null;

        else if (obj instanceof DeviceRequestBase)

            return (DeviceRequestBase)obj;

        else if (!obj._is_a(id()))
          throw new org.omg.CORBA.BAD_PARAM();

        else
	  {
            // The stub reuses the delegate, so it reaches the same object as obj; the cast assumes
            // obj is an ObjectImpl.
            org.omg.CORBA.portable.Delegate delegate =

				       ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new _DeviceRequestBaseStub(delegate);
        }
    } // narrow
    //-----------------------------------------------------------------------
    static Class loadClass(String className)
    {
        try
	    {
            // ClassNotFoundException is rethrown as NoClassDefFoundError, which is unchecked, so
            // callers declare nothing.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    } // loadClass
}
