/*
 * Serializes an IDData struct made of two ints and a string, in the order count, index, id.
 * Neither member is a sequence, so this class writes no lengths; the string encoding is left to
 * the stream's write_string and read_string. type() caches a struct TypeCode with the same three
 * members.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the IDData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class IDDataHelper
{
  private static String  _id = "IDL:IO/IDData:1.0";

  public static void insert (org.omg.CORBA.Any a, IDData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static IDData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
      _members0[0] = new org.omg.CORBA.StructMember ("count", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[1] = new org.omg.CORBA.StructMember ("index", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      // create_string_tc(0) declares an unbounded string.
      _members0[2] = new org.omg.CORBA.StructMember ("id", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (IDDataHelper.id (), "IDData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static IDData read (org.omg.CORBA.portable.InputStream istream)
  {
    IDData value = new IDData ();
    // Fields are read by position, so count and index cannot be told apart on the wire; swapping
    // these two lines would quietly exchange their values.
    value.count = istream.read_long();
    value.index = istream.read_long();
    value.id = istream.read_string();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, IDData value)
  {
    ostream.write_long(value.count);
    ostream.write_long(value.index);
    ostream.write_string(value.id);
  }

}
