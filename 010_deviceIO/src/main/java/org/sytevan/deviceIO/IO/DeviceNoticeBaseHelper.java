/*
 * Converts DeviceNoticeBase object references to and from CORBA streams and Any values, and
 * narrows plain CORBA references to the DeviceNoticeBase type. insert and extract are thin
 * wrappers over write and read. read passes each decoded reference through narrow, which returns a
 * local implementation as it is or wraps the remote delegate in a _DeviceNoticeBaseStub. The type
 * code and stub class are cached in static fields on first use and then shared by every caller,
 * DeviceNoticeBaseHolder included.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Helper class provides functions needed to manipulate the
// DeviceNoticeBase interface

public abstract class DeviceNoticeBaseHelper
{
    private static String  _id = "IDL:DeviceNoticeBase:1.0";
    /**
     * Built lazily by type() and null until its first call.
     */
    private static TypeCode __typeCode = null;
    /**
     * Stub class handed to read_Object, loaded by name on the first read and reused afterwards.
     */
    static Class stubClass;

    // insert into an Any

    public static void insert(org.omg.CORBA.Any any,
                              DeviceNoticeBase that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        // The Any's type is set first, and read_value then copies the marshalled reference from
        // the temporary output stream into the Any under that same type code.
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    // extract from an Any

    public static DeviceNoticeBase extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    // return type code

    public synchronized static TypeCode type()
    {
	// Uses the singleton ORB from ORB.init(), so creating the type code needs no application ORB;
	// synchronized makes the null check and the assignment one step across threads.
	if(__typeCode == null)
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "DeviceNoticeBase");

        return __typeCode;
    }

    // return repository ID

    public static String id()
    {
        return _id;
    }

    // read the object from the stream

    public static DeviceNoticeBase read(org.omg.CORBA.portable.InputStream istream)
    {
        DeviceNoticeBase objref = null;
        // Copying the field to a local keeps one value for the rest of the method even if the
        // field is set meanwhile.
        Class _stub = stubClass;
        if (_stub == null)
        {
            _stub = stubClass = loadClass("org.sytevan.deviceIO.IO._DeviceNoticeBaseStub");

        }
        // read_Object is given the stub class so the ORB can build a proxy of that class for the
        // incoming reference.
        org.omg.CORBA.Object obj =  (org.omg.CORBA.Object) istream.read_Object(_stub);

        // Routing through narrow means a null from read_Object comes back as null, and anything
        // else is checked or wrapped.
        objref = (DeviceNoticeBase)narrow(obj);
        return objref;
    }

    // write the object to the stream

    public static void write(org.omg.CORBA.portable.OutputStream ostream, DeviceNoticeBase value)
    {
        // Only the object reference is marshalled, through the cast to org.omg.CORBA.Object.
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    // narrow method

    public static DeviceNoticeBase narrow(org.omg.CORBA.Object obj)
    {
        // Order matters: null passes straight through, an object that already implements the
        // interface is returned with no remote call, and only otherwise is _is_a asked about the
        // repository ID, with a refusal thrown as BAD_PARAM.
        if ( obj == null )
            return null;

        else if (obj instanceof DeviceNoticeBase)

            return (DeviceNoticeBase)obj;

        else if (!obj._is_a(id()))
          throw new org.omg.CORBA.BAD_PARAM();

        else
	  {
            // The new stub shares the original reference's delegate, so both reach the same
            // target; obj must be an ObjectImpl for this cast.
            org.omg.CORBA.portable.Delegate delegate =

				       ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            return new _DeviceNoticeBaseStub(delegate);
        }
    } // narrow
    //-----------------------------------------------------------------------
    static Class loadClass(String className)
    {
        try
	    {
            // A missing class becomes NoClassDefFoundError, an unchecked Error, so read needs no
            // throws clause.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    } // loadClass
}
