/*
 * Marshals DirectInputMouseRequest references to and from CORBA streams and Any values and narrows
 * generic CORBA references to that interface. insert and extract are wrappers over write and read,
 * and read passes every decoded reference through narrow. narrow returns a local implementation
 * directly or wraps the remote delegate in a _DirectInputMouseRequestStub. The type code and the
 * stub class are made once on first use, kept in static fields and shared by all callers of this
 * helper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Helper class provides functions needed to manipulate the
// DirectInputMouseRequest interface

public abstract class DirectInputMouseRequestHelper
{
    private static String  _id = "IDL:IO/DirectInputMouseRequest:1.0";
    /**
     * Remains null until type() first creates it.
     */
    private static TypeCode __typeCode = null;
    /**
     * Stub class handed to read_Object; loaded by name on the first read, then reused.
     */
    static Class stubClass;

    // insert into an Any

    public static void insert(org.omg.CORBA.Any any,
                              DirectInputMouseRequest that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        // The type is set before the value, so read_value can copy the reference from the scratch
        // stream into the Any under the same type code.
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    // extract from an Any

    public static DirectInputMouseRequest extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    // return type code

    public synchronized static TypeCode type()
    {
	// The singleton ORB from the no-argument ORB.init() builds the type code; synchronized makes
	// the lazy check and store one step for concurrent callers.
	if(__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "DirectInputMouseRequest");

        return __typeCode;
    }

    // return repository ID

    public static String id()
    {
        return _id;
    }

    // read the object from the stream

    public static DirectInputMouseRequest read(org.omg.CORBA.portable.InputStream istream)
    {
        DirectInputMouseRequest objref = null;
        // Reading the field once into a local keeps the stub class fixed for this call even under
        // concurrent first reads.
        Class _stub = stubClass;
        if (_stub == null)
        {
            _stub = stubClass = loadClass("org.sytevan.deviceIO.IO._DirectInputMouseRequestStub");

        }
        // The ORB builds the proxy for the incoming reference from the given stub class.
        org.omg.CORBA.Object obj =  (org.omg.CORBA.Object) istream.read_Object(_stub);

        // narrow yields null for a null reference and checks or wraps any other into a
        // DirectInputMouseRequest.
        objref = (DirectInputMouseRequest)narrow(obj);
        return objref;
    }

    // write the object to the stream

    public static void write(org.omg.CORBA.portable.OutputStream ostream, DirectInputMouseRequest value)
    {
        // Only the reference is marshalled, through the cast to org.omg.CORBA.Object.
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    // narrow method

    public static DirectInputMouseRequest narrow(org.omg.CORBA.Object obj)
    {
        // Checks go from cheapest to dearest: null passes through, a local DirectInputMouseRequest
        // is cast, and only then does _is_a test the repository ID, throwing BAD_PARAM if it is
        // not supported.
        if ( obj == null )
            return null;

        else if (obj instanceof DirectInputMouseRequest)

            return (DirectInputMouseRequest)obj;

        else if (!obj._is_a(id()))
          throw new org.omg.CORBA.BAD_PARAM();

        else
	  {
            // The stub shares the delegate of obj and so reaches the same target; obj has to be an
            // ObjectImpl for the cast.
            org.omg.CORBA.portable.Delegate delegate =

                ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new _DirectInputMouseRequestStub(delegate);
        }
    } // narrow
    //-----------------------------------------------------------------------
    static Class loadClass(String className)
    {
        try
	    {
            // A missing stub class is reported as NoClassDefFoundError, which is unchecked, so
            // read needs no throws clause.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    } // loadClass
}
