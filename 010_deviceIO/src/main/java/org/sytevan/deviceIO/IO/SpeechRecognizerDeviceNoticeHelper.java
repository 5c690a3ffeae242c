/*
 * Handles SpeechRecognizerDeviceNotice references for CORBA: writing and reading them on streams,
 * wrapping them in Any values and narrowing generic objects. read sends every reference through
 * narrow, insert uses write, and one TypeCode is built on first request and then shared. The
 * repository id ties narrow and the TypeCode together.
 */
package org.sytevan.deviceIO.IO;

abstract public class SpeechRecognizerDeviceNoticeHelper
{
  private static String _id = "IDL:IO/SpeechRecognizerDeviceNotice:1.0";

  public static void insert( org.omg.CORBA.Any a, org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice that )
  {
    // The TypeCode is set first, then the reference is written to a scratch stream and read back
    // into the Any under that TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice extract( org.omg.CORBA.Any a )
  {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Lazily obtained from the default ORB; the synchronized method keeps the null check and the
   * store atomic.
   */
  synchronized public static org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "SpeechRecognizerDeviceNotice" );
    }

    return __typeCode;
  }

  public static String id()
  {
    return _id;
  }

  public static org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice read(org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object(_SpeechRecognizerDeviceNoticeStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream,org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice value)
  {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  public static org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice narrow( org.omg.CORBA.Object obj )
  {
    // Null is passed through and a local instance is returned unchanged. A remote object that does
    // not report this id from _is_a gets BAD_PARAM; otherwise a new stub is built on its delegate.
    if (obj == null)
      return null;
    else
      if (obj instanceof org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice)
        return (org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice)obj;
    else
      if (!obj._is_a(id()))
        throw new org.omg.CORBA.BAD_PARAM();
    else
    {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _SpeechRecognizerDeviceNoticeStub stub = new _SpeechRecognizerDeviceNoticeStub(delegate);
      return(org.sytevan.deviceIO.IO.SpeechRecognizerDeviceNotice)stub;
    }
  }

}
