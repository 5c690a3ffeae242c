/*
 * Converts GloveCalibrationData values, an offset array and a gain array of floats, to and from
 * CORBA streams and Any containers. Each array travels as a 32-bit count followed by that many
 * floats, offsets before gains. read mirrors write, type caches a struct TypeCode made of two
 * unbounded float sequences, and insert and extract wrap these for an Any. The two arrays are
 * encoded independently, and nothing here requires them to have the same length.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the GloveCalibrationData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class GloveCalibrationDataHelper
{
  private static String  _id = "IDL:IO/GloveCalibrationData:1.0";

  public static void insert (org.omg.CORBA.Any a, GloveCalibrationData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static GloveCalibrationData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
      // Both members are unbounded float sequences, since their bound is 0.
      _members0[0] = new org.omg.CORBA.StructMember ("gloveAngleOffset", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      _members0[1] = new org.omg.CORBA.StructMember ("gloveAngleGain", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (GloveCalibrationDataHelper.id (), "GloveCalibrationData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static GloveCalibrationData read (org.omg.CORBA.portable.InputStream istream)
  {
    GloveCalibrationData value = new GloveCalibrationData ();
    // The first count sizes gloveAngleOffset: a count of 4 reads four floats, 16 bytes in CDR. A
    // negative count makes the allocation throw.
    int _n0 = istream.read_long();
    value.gloveAngleOffset = new float[_n0];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      value.gloveAngleOffset[_i1] = istream.read_float();
    }
    // The gain count is read only after every offset float has been consumed, so a wrong offset
    // count shifts where this count is read from.
    int _n2 = istream.read_long();
    value.gloveAngleGain = new float[_n2];
    for (int _i3 = 0; _i3 < _n2; _i3++) {
      value.gloveAngleGain[_i3] = istream.read_float();
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, GloveCalibrationData value)
  {
    float[] _a0 = value.gloveAngleOffset;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    // A null gloveAngleOffset skips the loop, which keeps the stream consistent with the count of
    // 0.
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      ostream.write_float(_a0[_i1]);
    }
    // The gains are written second, matching the order of the reads and the TypeCode.
    float[] _a2 = value.gloveAngleGain;
    // a null sequence goes out as an empty one
    ostream.write_long(_a2 == null ? 0 : _a2.length);
    for (int _i3 = 0; _a2 != null && _i3 < _a2.length; _i3++) {
      ostream.write_float(_a2[_i3]);
    }
  }

}
