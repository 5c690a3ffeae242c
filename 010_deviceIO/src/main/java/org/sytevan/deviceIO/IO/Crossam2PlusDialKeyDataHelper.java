/*
 * Converts Crossam2PlusDialKeyData values to and from CORBA streams and Any containers. dial and
 * key travel as 32-bit ints, data as a length-prefixed byte sequence, and dataLen as a separate
 * int after the bytes. type caches a struct TypeCode in the same order, and insert and extract use
 * read and write for an Any.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the Crossam2PlusDialKeyData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class Crossam2PlusDialKeyDataHelper
{
  private static String  _id = "IDL:IO/Crossam2PlusDialKeyData:1.0";

  public static void insert (org.omg.CORBA.Any a, Crossam2PlusDialKeyData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static Crossam2PlusDialKeyData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
      _members0[0] = new org.omg.CORBA.StructMember ("dial", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[1] = new org.omg.CORBA.StructMember ("key", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      // A bound of 0 marks data as an unbounded octet sequence.
      _members0[2] = new org.omg.CORBA.StructMember ("data", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_octet)), null);
      _members0[3] = new org.omg.CORBA.StructMember ("dataLen", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (Crossam2PlusDialKeyDataHelper.id (), "Crossam2PlusDialKeyData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static Crossam2PlusDialKeyData read (org.omg.CORBA.portable.InputStream istream)
  {
    Crossam2PlusDialKeyData value = new Crossam2PlusDialKeyData ();
    value.dial = istream.read_long();
    value.key = istream.read_long();
    // The sequence starts with its element count: a count of 3 allocates byte[3] and reads three
    // octets. A negative count makes the allocation throw NegativeArraySizeException.
    int _n0 = istream.read_long();
    value.data = new byte[_n0];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      value.data[_i1] = istream.read_octet();
    }
    // dataLen is decoded on its own after the bytes and is not compared with data.length, so the
    // two can differ.
    value.dataLen = istream.read_long();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, Crossam2PlusDialKeyData value)
  {
    ostream.write_long(value.dial);
    ostream.write_long(value.key);
    byte[] _a0 = value.data;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    // Testing for null inside the loop condition means a null array writes no elements, matching
    // the count of 0 already written.
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      ostream.write_octet(_a0[_i1]);
    }
    // dataLen goes out as stored, whatever the array's length.
    ostream.write_long(value.dataLen);
  }

}
