/*
 * Converts a PHANToMDeviceData value to and from CORBA streams and Any containers. Each of its
 * four members is handed to that member type's own helper. write and read walk the members in one
 * fixed order (position, angle, stylusSW, force), so the encoding is the four nested encodings
 * back to back. type() builds a matching struct TypeCode once and caches it, and insert and
 * extract both rest on write and read.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the PHANToMDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class PHANToMDeviceDataHelper
{
  /**
   * Repository id returned by id() and embedded in the TypeCode that type() builds.
   */
  private static String  _id = "IDL:IO/PHANToMDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, PHANToMDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The Any's type is set before the value is marshalled, so read_value below decodes the stream
    // against this same TypeCode.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static PHANToMDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
      _members0[0] = new org.omg.CORBA.StructMember ("position", Point3dHelper.type(), null);
      _members0[1] = new org.omg.CORBA.StructMember ("angle", Angle3dHelper.type(), null);
      _members0[2] = new org.omg.CORBA.StructMember ("stylusSW", ButtonHelper.type(), null);
      _members0[3] = new org.omg.CORBA.StructMember ("force", Vector3dHelper.type(), null);
      // Member order here mirrors read and write; swapping entries would give a TypeCode that no
      // longer describes the bytes written.
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PHANToMDeviceDataHelper.id (), "PHANToMDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static PHANToMDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    PHANToMDeviceData value = new PHANToMDeviceData ();
    value.position = Point3dHelper.read(istream);
    value.angle = Angle3dHelper.read(istream);
    value.stylusSW = ButtonHelper.read(istream);
    value.force = Vector3dHelper.read(istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, PHANToMDeviceData value)
  {
    Point3dHelper.write(ostream, value.position);
    Angle3dHelper.write(ostream, value.angle);
    ButtonHelper.write(ostream, value.stylusSW);
    Vector3dHelper.write(ostream, value.force);
  }

}
