/*
 * Encodes a TrackerDeviceData as a 32-bit receiverNumber followed by the transform member, whose
 * encoding Matrix4fHelper handles. type() caches a two-member struct TypeCode that nests
 * Matrix4fHelper.type() for the transform. insert and extract route through write and read.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the TrackerDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class TrackerDeviceDataHelper
{
  private static String  _id = "IDL:IO/TrackerDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, TrackerDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static TrackerDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
      _members0[0] = new org.omg.CORBA.StructMember ("receiverNumber", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      // The member TypeCode is whatever Matrix4fHelper.type() returns, so this struct's TypeCode
      // depends on that helper.
      _members0[1] = new org.omg.CORBA.StructMember ("transform", Matrix4fHelper.type(), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (TrackerDeviceDataHelper.id (), "TrackerDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static TrackerDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    TrackerDeviceData value = new TrackerDeviceData ();
    value.receiverNumber = istream.read_long();
    // receiverNumber has to be read before the matrix because write emits it first; the matrix
    // bytes start right after it.
    value.transform = Matrix4fHelper.read(istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, TrackerDeviceData value)
  {
    ostream.write_long(value.receiverNumber);
    Matrix4fHelper.write(ostream, value.transform);
  }

}
