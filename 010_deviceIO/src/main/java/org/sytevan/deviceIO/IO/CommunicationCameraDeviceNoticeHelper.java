/*
 * Marshals CommunicationCameraDeviceNotice references for CORBA. write puts the reference on an
 * output stream, read takes one back using the stub class and narrows it, and insert and extract
 * route both through an Any. The interface TypeCode is created once from the repository id and
 * then reused.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

abstract public class CommunicationCameraDeviceNoticeHelper {
  private static String _id = "IDL:IO/CommunicationCameraDeviceNotice:1.0";

  /**
   * The value written here is read back into the Any under this helper's TypeCode.
   */
  public static void insert(Any a, CommunicationCameraDeviceNotice that) {
    OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static CommunicationCameraDeviceNotice extract(Any a) {
    return read(a.create_input_stream());
  }

  private static TypeCode __typeCode = null;
  /**
   * Lazily creates the TypeCode; the synchronized lock keeps concurrent first callers from each
   * building one.
   */
  synchronized public static TypeCode type() {
    if (__typeCode == null) {
      __typeCode = ORB.init().create_interface_tc
          (CommunicationCameraDeviceNoticeHelper.id(),
           "CommunicationCameraDeviceNotice");
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static CommunicationCameraDeviceNotice read(InputStream istream) {
    // The raw reference read with the stub class still goes through narrow.
    return narrow(istream.read_Object(_CommunicationCameraDeviceNoticeStub.class));
  }

  public static void write(OutputStream ostream, CommunicationCameraDeviceNotice value) {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  /**
   * Null gives null, and an existing implementation is returned by a cast. An object failing the
   * _is_a check causes BAD_PARAM; anything else becomes a new stub sharing its delegate.
   */
  public static CommunicationCameraDeviceNotice narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof CommunicationCameraDeviceNotice)
      return (CommunicationCameraDeviceNotice) obj;
    else if (!obj._is_a(id()))
      throw new BAD_PARAM();
    else {
      Delegate delegate = ((ObjectImpl) obj)._get_delegate();
      _CommunicationCameraDeviceNoticeStub stub = new _CommunicationCameraDeviceNoticeStub(delegate);
      return (CommunicationCameraDeviceNotice) stub;
    }
  }

}
