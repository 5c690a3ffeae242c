/*
 * Marshals ClockDeviceRequest references for CORBA. insert and extract wrap write and read around
 * an Any, read narrows what it reads from the stream, and type lazily creates an interface
 * TypeCode from the repository id.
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

abstract public class ClockDeviceRequestHelper {
  private static String _id = "IDL:IO/ClockDeviceRequest:1.0";
  /**
   * The Any receives the reference by rereading what was just written, with the TypeCode set
   * first.
   */
  public static void insert(Any a, ClockDeviceRequest that) {
    OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    a.read_value(out.create_input_stream(), type());
  }

  public static ClockDeviceRequest extract(Any a) {
    return read(a.create_input_stream());
  }

  private static TypeCode __typeCode = null;

  /**
   * Builds the TypeCode on the first call only; the lock keeps two threads from both creating it.
   */
  synchronized public static TypeCode type() {
    if (__typeCode == null) {
      __typeCode = ORB.init().create_interface_tc
          (ClockDeviceRequestHelper.id(), "ClockDeviceRequest");
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  public static ClockDeviceRequest read(InputStream istream) {
    // Passing the stub class lets the stream build a matching stub before narrowing.
    return narrow(istream.read_Object(_ClockDeviceRequestStub.class));
  }

  public static void write(OutputStream ostream, ClockDeviceRequest value) {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  /**
   * Returns null for null and casts a local implementation directly. It throws BAD_PARAM when the
   * object does not report this id, and otherwise creates a stub over the object's delegate.
   */
  public static ClockDeviceRequest narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof ClockDeviceRequest)
      return (ClockDeviceRequest) obj;
    else if (!obj._is_a(id()))
      throw new BAD_PARAM();
    else {
      Delegate delegate = ((ObjectImpl) obj)._get_delegate();
      _ClockDeviceRequestStub stub = new _ClockDeviceRequestStub(delegate);
      return (ClockDeviceRequest) stub;
    }
  }
}
