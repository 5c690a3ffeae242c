/*
 * Converts ClockDeviceNotice object references to and from CORBA streams and Any values. insert
 * and extract go through write and read, and read narrows the raw reference to the interface,
 * building a stub around its delegate when needed. The TypeCode is built once on demand.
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

abstract public class ClockDeviceNoticeHelper {
  /**
   * The repository id used by type and by the _is_a check in narrow.
   */
  private static String _id = "IDL:IO/ClockDeviceNotice:1.0";

  /**
   * Writes the reference into a fresh stream, then loads it back into the Any together with its
   * type.
   */
  public static void insert(Any a, ClockDeviceNotice that) {
    OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static ClockDeviceNotice extract(Any a) {
    return read(a.create_input_stream());
  }

  private static TypeCode __typeCode = null;
  /**
   * Synchronized, so concurrent first calls create only one TypeCode.
   */
  synchronized public static TypeCode type() {
    if (__typeCode == null) {
      __typeCode = ORB.init().create_interface_tc(ClockDeviceNoticeHelper.id(), "ClockDeviceNotice");
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static ClockDeviceNotice read(InputStream istream) {
    // Reads the reference with the stub class, then narrows it.
    return narrow(istream.read_Object(_ClockDeviceNoticeStub.class));
  }

  public static void write(OutputStream ostream, ClockDeviceNotice value) {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  /**
   * Null stays null; an object already implementing the interface is cast directly. One whose
   * _is_a check fails raises BAD_PARAM, and any other is wrapped in a new stub sharing its
   * delegate.
   */
  public static ClockDeviceNotice narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof ClockDeviceNotice)
      return (ClockDeviceNotice) obj;
    else if (!obj._is_a(id()))
      throw new BAD_PARAM();
    else {
      Delegate delegate = ((ObjectImpl) obj)._get_delegate();
      _ClockDeviceNoticeStub stub = new _ClockDeviceNoticeStub(delegate);
      return (ClockDeviceNotice) stub;
    }
  }

}
