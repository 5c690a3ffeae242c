/*
 * Converts Angle3d values to and from CORBA streams and Any containers. write and read move the
 * three doubles and the changed flag in one fixed order. type builds the matching struct TypeCode
 * once and caches it, and insert and extract wrap the stream methods for an Any. The member order
 * in type, read and write must stay identical, because the encoding carries no field names.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the Angle3d struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class Angle3dHelper
{
  /**
   * Repository id placed into the TypeCode by type() and returned by id().
   */
  private static String  _id = "IDL:IO/Angle3d:1.0";

  public static void insert (org.omg.CORBA.Any a, Angle3d that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // insert encodes into a scratch stream, then read_value loads those bytes into the Any under
    // this TypeCode, replacing what it held before.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static Angle3d extract (org.omg.CORBA.Any a)
  {
    // The Any must already hold an Angle3d: its stream is decoded field by field, and its TypeCode
    // is not compared.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Built on the first call and reused after that; synchronized so two first callers cannot both
    // build it.
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
      _members0[0] = new org.omg.CORBA.StructMember ("x", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[1] = new org.omg.CORBA.StructMember ("y", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[2] = new org.omg.CORBA.StructMember ("z", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[3] = new org.omg.CORBA.StructMember ("changed", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (Angle3dHelper.id (), "Angle3d", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static Angle3d read (org.omg.CORBA.portable.InputStream istream)
  {
    Angle3d value = new Angle3d ();
    // The order x, y, z, changed matches write: in CDR that is three 8-byte doubles and then a
    // 1-byte boolean, 25 bytes plus any alignment padding.
    value.x = istream.read_double();
    value.y = istream.read_double();
    value.z = istream.read_double();
    value.changed = istream.read_boolean();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, Angle3d value)
  {
    ostream.write_double(value.x);
    ostream.write_double(value.y);
    ostream.write_double(value.z);
    ostream.write_boolean(value.changed);
  }

}
