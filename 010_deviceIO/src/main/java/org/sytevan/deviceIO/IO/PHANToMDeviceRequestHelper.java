/*
 * Converts PHANToMDeviceRequest references between Java objects, CORBA streams and Any values, and
 * narrows generic CORBA objects. read relies on narrow to type-check each reference, insert relies
 * on write, and a single TypeCode built on first use is shared by all.
 */
package org.sytevan.deviceIO.IO;

abstract public class PHANToMDeviceRequestHelper
{
  private static String _id = "IDL:IO/PHANToMDeviceRequest:1.0";

  public static void insert( org.omg.CORBA.Any a, org.sytevan.deviceIO.IO.PHANToMDeviceRequest that )
  {
    // The TypeCode is set first; the reference is then written to a fresh stream and loaded back
    // into the Any with that TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static org.sytevan.deviceIO.IO.PHANToMDeviceRequest extract( org.omg.CORBA.Any a )
  {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Created on first call from the default ORB and cached; synchronization prevents two threads
   * each building one.
   */
  synchronized public static org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "PHANToMDeviceRequest" );
    }

    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static org.sytevan.deviceIO.IO.PHANToMDeviceRequest read(org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object(_PHANToMDeviceRequestStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream,org.sytevan.deviceIO.IO.PHANToMDeviceRequest value)
  {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  public static org.sytevan.deviceIO.IO.PHANToMDeviceRequest narrow( org.omg.CORBA.Object obj )
  {
    // Null stays null and local instances pass through. Objects failing _is_a trigger BAD_PARAM;
    // the rest get a new stub around their delegate.
    if (obj == null)
      return null;
    else
      if (obj instanceof org.sytevan.deviceIO.IO.PHANToMDeviceRequest)
        return (org.sytevan.deviceIO.IO.PHANToMDeviceRequest)obj;
    else
      if (!obj._is_a(id()))
        throw new org.omg.CORBA.BAD_PARAM();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _PHANToMDeviceRequestStub stub = new _PHANToMDeviceRequestStub(delegate);
      return(org.sytevan.deviceIO.IO.PHANToMDeviceRequest)stub;
    }
  }

}
