/*
 * Marshals PHANToMDeviceNotice object references through CORBA streams and Any values and narrows
 * plain CORBA objects to this interface. extract and read both end in narrow, insert goes through
 * write, and all of them share one TypeCode cached on first request.
 */
package org.sytevan.deviceIO.IO;

abstract public class PHANToMDeviceNoticeHelper
{
  private static String _id = "IDL:IO/PHANToMDeviceNotice:1.0";

  public static void insert( org.omg.CORBA.Any a, org.sytevan.deviceIO.IO.PHANToMDeviceNotice that )
  {
    // Marshalling into a temporary stream and reading it back makes the Any carry this TypeCode
    // together with the streamed reference.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static org.sytevan.deviceIO.IO.PHANToMDeviceNotice extract( org.omg.CORBA.Any a )
  {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Lazily created through the default ORB; the lock keeps the cache check and its assignment
   * together.
   */
  synchronized public static org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "PHANToMDeviceNotice" );
    }

    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static org.sytevan.deviceIO.IO.PHANToMDeviceNotice read(org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object(_PHANToMDeviceNoticeStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream,org.sytevan.deviceIO.IO.PHANToMDeviceNotice value)
  {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  public static org.sytevan.deviceIO.IO.PHANToMDeviceNotice narrow( org.omg.CORBA.Object obj )
  {
    // Null maps to null and an object already of this type is returned directly. Otherwise _is_a
    // must confirm the repository id, else BAD_PARAM is thrown, and the object's delegate is
    // wrapped in a new stub.
    if (obj == null)
      return null;
    else
      if (obj instanceof org.sytevan.deviceIO.IO.PHANToMDeviceNotice)
        return (org.sytevan.deviceIO.IO.PHANToMDeviceNotice)obj;
    else
      if (!obj._is_a(id()))
        throw new org.omg.CORBA.BAD_PARAM();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _PHANToMDeviceNoticeStub stub = new _PHANToMDeviceNoticeStub(delegate);
      return(org.sytevan.deviceIO.IO.PHANToMDeviceNotice)stub;
    }
  }

}
