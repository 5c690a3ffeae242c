/*
 * Encodes and decodes a NittaSensorDeviceData struct: a double totalPressure followed by an
 * embedded Point2d centerOfForce, whose bytes and TypeCode come from Point2dHelper. No sequences
 * are involved, so the struct adds no length fields of its own.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the NittaSensorDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class NittaSensorDeviceDataHelper
{
  private static String  _id = "IDL:IO/NittaSensorDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, NittaSensorDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static NittaSensorDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
      _members0[0] = new org.omg.CORBA.StructMember ("totalPressure", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      // The embedded struct TypeCode comes from Point2dHelper, so this struct's description takes
      // whatever Point2d layout that helper declares.
      _members0[1] = new org.omg.CORBA.StructMember ("centerOfForce", Point2dHelper.type(), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (NittaSensorDeviceDataHelper.id (), "NittaSensorDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static NittaSensorDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    NittaSensorDeviceData value = new NittaSensorDeviceData ();
    // totalPressure comes before centerOfForce here and in write; both methods must keep that
    // order, since the stream has no field tags.
    value.totalPressure = istream.read_double();
    value.centerOfForce = Point2dHelper.read(istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, NittaSensorDeviceData value)
  {
    ostream.write_double(value.totalPressure);
    Point2dHelper.write(ostream, value.centerOfForce);
  }

}
