/*
 * Marshals a Vector2d with the same layout as Point2d: two doubles, then a changed boolean. It
 * uses its own repository id and struct name, so the two types stay distinct in a TypeCode or Any
 * even though their bytes match. type() builds that struct TypeCode lazily and caches it, and
 * insert and extract pass the value through write and read.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the Vector2d struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class Vector2dHelper
{
  /**
   * This id, not the layout, is what separates Vector2d from Point2d in a TypeCode.
   */
  private static String  _id = "IDL:IO/Vector2d:1.0";

  public static void insert (org.omg.CORBA.Any a, Vector2d that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static Vector2d extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
      _members0[0] = new org.omg.CORBA.StructMember ("x", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[1] = new org.omg.CORBA.StructMember ("y", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[2] = new org.omg.CORBA.StructMember ("changed", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (Vector2dHelper.id (), "Vector2d", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static Vector2d read (org.omg.CORBA.portable.InputStream istream)
  {
    // The returned object is always new; its fields start at zero and false and are then
    // overwritten from the stream.
    Vector2d value = new Vector2d ();
    value.x = istream.read_double();
    value.y = istream.read_double();
    value.changed = istream.read_boolean();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, Vector2d value)
  {
    ostream.write_double(value.x);
    ostream.write_double(value.y);
    ostream.write_boolean(value.changed);
  }

}
