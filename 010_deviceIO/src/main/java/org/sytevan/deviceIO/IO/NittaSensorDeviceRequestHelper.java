/*
 * Moves NittaSensorDeviceRequest object references into and out of CORBA streams and Any values,
 * and narrows generic CORBA objects to this interface. read feeds each incoming reference through
 * narrow, while insert and the Holder reuse write and type. Every method shares one lazily built
 * TypeCode keyed by the repository id.
 */
package org.sytevan.deviceIO.IO;

abstract public class NittaSensorDeviceRequestHelper
{
  private static String _id = "IDL:IO/NittaSensorDeviceRequest:1.0";

  public static void insert( org.omg.CORBA.Any a, org.sytevan.deviceIO.IO.NittaSensorDeviceRequest that )
  {
    // The reference is written to a scratch stream and then read back into the Any under this
    // TypeCode, so the Any holds the value as it came off the stream.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static org.sytevan.deviceIO.IO.NittaSensorDeviceRequest extract( org.omg.CORBA.Any a )
  {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Built from the default ORB on first use and then reused; synchronized so concurrent first
   * calls still store one TypeCode.
   */
  synchronized public static org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "NittaSensorDeviceRequest" );
    }

    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static org.sytevan.deviceIO.IO.NittaSensorDeviceRequest read(org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object(_NittaSensorDeviceRequestStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream,org.sytevan.deviceIO.IO.NittaSensorDeviceRequest value)
  {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  public static org.sytevan.deviceIO.IO.NittaSensorDeviceRequest narrow( org.omg.CORBA.Object obj )
  {
    // Null is returned as null, and a local implementation is returned unchanged. A remote object
    // that fails _is_a for this id raises BAD_PARAM; otherwise a fresh stub wraps the object's
    // delegate.
    if (obj == null)
      return null;
    else
      if (obj instanceof org.sytevan.deviceIO.IO.NittaSensorDeviceRequest)
        return (org.sytevan.deviceIO.IO.NittaSensorDeviceRequest)obj;
    else
      if (!obj._is_a(id()))
        throw new org.omg.CORBA.BAD_PARAM();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _NittaSensorDeviceRequestStub stub = new _NittaSensorDeviceRequestStub(delegate);
      return(org.sytevan.deviceIO.IO.NittaSensorDeviceRequest)stub;
    }
  }

}
