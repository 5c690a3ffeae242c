/*
 * Converts AxisAngle4d values to and from CORBA streams and Any containers. write and read move x,
 * y, z, angle and then the changed flag. type lazily builds one cached struct TypeCode whose
 * member list follows that same order, and insert and extract wrap the stream methods for an Any.
 * Adding, removing or reordering a field means changing all three in step, or peers will read the
 * wrong fields.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the AxisAngle4d struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class AxisAngle4dHelper
{
  /**
   * Repository id carried in the TypeCode; peers match the type by this string.
   */
  private static String  _id = "IDL:IO/AxisAngle4d:1.0";

  public static void insert (org.omg.CORBA.Any a, AxisAngle4d that)
  {
    // Writing to a separate stream and reloading it through read_value leaves the Any holding an
    // encoded copy with the matching TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static AxisAngle4d extract (org.omg.CORBA.Any a)
  {
    // Decodes whatever the Any's stream holds as AxisAngle4d, so the caller must know the Any
    // carries this type.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Lazily built once under the class lock and cached in __typeCode.
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
      _members0[0] = new org.omg.CORBA.StructMember ("x", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[1] = new org.omg.CORBA.StructMember ("y", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[2] = new org.omg.CORBA.StructMember ("z", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[3] = new org.omg.CORBA.StructMember ("angle", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[4] = new org.omg.CORBA.StructMember ("changed", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (AxisAngle4dHelper.id (), "AxisAngle4d", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static AxisAngle4d read (org.omg.CORBA.portable.InputStream istream)
  {
    AxisAngle4d value = new AxisAngle4d ();
    // angle is read fourth, after the axis components, just as write puts it out; in CDR the five
    // members take four 8-byte doubles and one 1-byte boolean, 33 bytes.
    value.x = istream.read_double();
    value.y = istream.read_double();
    value.z = istream.read_double();
    value.angle = istream.read_double();
    value.changed = istream.read_boolean();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, AxisAngle4d value)
  {
    ostream.write_double(value.x);
    ostream.write_double(value.y);
    ostream.write_double(value.z);
    ostream.write_double(value.angle);
    ostream.write_boolean(value.changed);
  }

}
