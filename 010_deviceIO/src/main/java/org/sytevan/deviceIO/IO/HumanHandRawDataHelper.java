/*
 * Handles CORBA conversion for HumanHandRawData, a struct with one int array named
 * gloveAngleRawData. write emits the array length and then each int, and read allocates from that
 * length and fills the array. insert and extract use the two through an Any's streams. The layout
 * matches GloveRawData's, but its repository id gives it a distinct TypeCode.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the HumanHandRawData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class HumanHandRawDataHelper
{
  private static String  _id = "IDL:IO/HumanHandRawData:1.0";

  public static void insert (org.omg.CORBA.Any a, HumanHandRawData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Only this call moves the encoded value into the Any; the stream written above stays separate
    // from the Any until then.
    a.read_value (out.create_input_stream (), type ());
  }

  public static HumanHandRawData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
      _members0[0] = new org.omg.CORBA.StructMember ("gloveAngleRawData", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long)), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (HumanHandRawDataHelper.id (), "HumanHandRawData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static HumanHandRawData read (org.omg.CORBA.portable.InputStream istream)
  {
    HumanHandRawData value = new HumanHandRawData ();
    // Count 0 produces a zero-length array, so read never leaves gloveAngleRawData null.
    int _n0 = istream.read_long();
    value.gloveAngleRawData = new int[_n0];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      value.gloveAngleRawData[_i1] = istream.read_long();
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, HumanHandRawData value)
  {
    int[] _a0 = value.gloveAngleRawData;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      ostream.write_long(_a0[_i1]);
    }
  }

}
