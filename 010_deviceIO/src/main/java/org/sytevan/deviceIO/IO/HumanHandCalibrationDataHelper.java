/*
 * Serializes a HumanHandCalibrationData struct: three grid sizes, two three-level nested arrays of
 * Point3f, and five float arrays. Every array level is preceded by its own length, so nested
 * arrays may be ragged, and read rebuilds each level with exactly the lengths found in the stream.
 * Point3f elements go to Point3fHelper, and the struct TypeCode reuses Point3fHelper.type() for
 * the innermost element. write and read must visit the ten members in the order the TypeCode lists
 * them, or every later member is decoded from the wrong bytes.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the HumanHandCalibrationData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class HumanHandCalibrationDataHelper
{
  private static String  _id = "IDL:IO/HumanHandCalibrationData:1.0";

  public static void insert (org.omg.CORBA.Any a, HumanHandCalibrationData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static HumanHandCalibrationData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first callers build the TypeCode only once; the ten
   * StructMember entries mirror the field order used by read and write.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [10];
      _members0[0] = new org.omg.CORBA.StructMember ("numberOfGridX", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[1] = new org.omg.CORBA.StructMember ("numberOfGridY", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[2] = new org.omg.CORBA.StructMember ("numberOfGridZ", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      // Three nested unbounded sequences, with the Point3f struct TypeCode from Point3fHelper at
      // the innermost level; measuredPoint on the next line has the identical shape.
      _members0[3] = new org.omg.CORBA.StructMember ("samplePoint", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().create_sequence_tc(0, Point3fHelper.type()))), null);
      _members0[4] = new org.omg.CORBA.StructMember ("measuredPoint", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().create_sequence_tc(0, Point3fHelper.type()))), null);
      _members0[5] = new org.omg.CORBA.StructMember ("gloveAngleOffset", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      _members0[6] = new org.omg.CORBA.StructMember ("gloveAngleGain", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      _members0[7] = new org.omg.CORBA.StructMember ("gloveAngleWhenFlatten", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      _members0[8] = new org.omg.CORBA.StructMember ("gloveAngleWhenFist", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      _members0[9] = new org.omg.CORBA.StructMember ("gloveAngleWhenOKSign", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (HumanHandCalibrationDataHelper.id (), "HumanHandCalibrationData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static HumanHandCalibrationData read (org.omg.CORBA.portable.InputStream istream)
  {
    HumanHandCalibrationData value = new HumanHandCalibrationData ();
    // The grid sizes are read as plain longs; nothing here checks that they agree with the lengths
    // of samplePoint or measuredPoint, which come from their own counts further on.
    value.numberOfGridX = istream.read_long();
    value.numberOfGridY = istream.read_long();
    value.numberOfGridZ = istream.read_long();
    // Worked example: a 2 by 3 by 4 samplePoint is read as outer count 2, then a count 3 for each
    // of the 2 entries, then a count 4 and 4 points for each of the 6 inner entries, so 9 counts
    // and 24 points in all.
    int _n0 = istream.read_long();
    value.samplePoint = new Point3f[_n0][][];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      int _n2 = istream.read_long();
      value.samplePoint[_i1] = new Point3f[_n2][];
      for (int _i3 = 0; _i3 < _n2; _i3++) {
        int _n4 = istream.read_long();
        value.samplePoint[_i1][_i3] = new Point3f[_n4];
        for (int _i5 = 0; _i5 < _n4; _i5++) {
          value.samplePoint[_i1][_i3][_i5] = Point3fHelper.read(istream);
        }
      }
    }
    int _n6 = istream.read_long();
    value.measuredPoint = new Point3f[_n6][][];
    for (int _i7 = 0; _i7 < _n6; _i7++) {
      int _n8 = istream.read_long();
      value.measuredPoint[_i7] = new Point3f[_n8][];
      for (int _i9 = 0; _i9 < _n8; _i9++) {
        int _n10 = istream.read_long();
        value.measuredPoint[_i7][_i9] = new Point3f[_n10];
        for (int _i11 = 0; _i11 < _n10; _i11++) {
          value.measuredPoint[_i7][_i9][_i11] = Point3fHelper.read(istream);
        }
      }
    }
    // The five float arrays each follow the same count-then-values pattern; a negative count from
    // the stream throws NegativeArraySizeException when the array is allocated.
    int _n12 = istream.read_long();
    value.gloveAngleOffset = new float[_n12];
    for (int _i13 = 0; _i13 < _n12; _i13++) {
      value.gloveAngleOffset[_i13] = istream.read_float();
    }
    int _n14 = istream.read_long();
    value.gloveAngleGain = new float[_n14];
    for (int _i15 = 0; _i15 < _n14; _i15++) {
      value.gloveAngleGain[_i15] = istream.read_float();
    }
    int _n16 = istream.read_long();
    value.gloveAngleWhenFlatten = new float[_n16];
    for (int _i17 = 0; _i17 < _n16; _i17++) {
      value.gloveAngleWhenFlatten[_i17] = istream.read_float();
    }
    int _n18 = istream.read_long();
    value.gloveAngleWhenFist = new float[_n18];
    for (int _i19 = 0; _i19 < _n18; _i19++) {
      value.gloveAngleWhenFist[_i19] = istream.read_float();
    }
    int _n20 = istream.read_long();
    value.gloveAngleWhenOKSign = new float[_n20];
    for (int _i21 = 0; _i21 < _n20; _i21++) {
      value.gloveAngleWhenOKSign[_i21] = istream.read_float();
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, HumanHandCalibrationData value)
  {
    // Grid sizes go first as three 32-bit longs, matching the first three reads in read.
    ostream.write_long(value.numberOfGridX);
    ostream.write_long(value.numberOfGridY);
    ostream.write_long(value.numberOfGridZ);
    Point3f[][][] _a0 = value.samplePoint;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    // The _a0 != null test in the loop condition is what skips the body after a zero count is
    // written; each inner level repeats the guard with its own array.
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      Point3f[][] _a2 = _a0[_i1];
      // a null sequence goes out as an empty one
      ostream.write_long(_a2 == null ? 0 : _a2.length);
      for (int _i3 = 0; _a2 != null && _i3 < _a2.length; _i3++) {
        Point3f[] _a4 = _a2[_i3];
        // a null sequence goes out as an empty one
        ostream.write_long(_a4 == null ? 0 : _a4.length);
        for (int _i5 = 0; _a4 != null && _i5 < _a4.length; _i5++) {
          // Each Point3f element is handed to Point3fHelper, so the bytes per point are set by
          // that helper, not by this class.
          Point3fHelper.write(ostream, _a4[_i5]);
        }
      }
    }
    // measuredPoint repeats the samplePoint encoding with its own lengths, which need not match
    // samplePoint's.
    Point3f[][][] _a6 = value.measuredPoint;
    // a null sequence goes out as an empty one
    ostream.write_long(_a6 == null ? 0 : _a6.length);
    for (int _i7 = 0; _a6 != null && _i7 < _a6.length; _i7++) {
      Point3f[][] _a8 = _a6[_i7];
      // a null sequence goes out as an empty one
      ostream.write_long(_a8 == null ? 0 : _a8.length);
      for (int _i9 = 0; _a8 != null && _i9 < _a8.length; _i9++) {
        Point3f[] _a10 = _a8[_i9];
        // a null sequence goes out as an empty one
        ostream.write_long(_a10 == null ? 0 : _a10.length);
        for (int _i11 = 0; _a10 != null && _i11 < _a10.length; _i11++) {
          Point3fHelper.write(ostream, _a10[_i11]);
        }
      }
    }
    // From here on each float member is written as count then floats, in the order read allocates
    // them: offset, gain, flatten, fist, OK sign.
    float[] _a12 = value.gloveAngleOffset;
    // a null sequence goes out as an empty one
    ostream.write_long(_a12 == null ? 0 : _a12.length);
    for (int _i13 = 0; _a12 != null && _i13 < _a12.length; _i13++) {
      ostream.write_float(_a12[_i13]);
    }
    float[] _a14 = value.gloveAngleGain;
    // a null sequence goes out as an empty one
    ostream.write_long(_a14 == null ? 0 : _a14.length);
    for (int _i15 = 0; _a14 != null && _i15 < _a14.length; _i15++) {
      ostream.write_float(_a14[_i15]);
    }
    float[] _a16 = value.gloveAngleWhenFlatten;
    // a null sequence goes out as an empty one
    ostream.write_long(_a16 == null ? 0 : _a16.length);
    for (int _i17 = 0; _a16 != null && _i17 < _a16.length; _i17++) {
      ostream.write_float(_a16[_i17]);
    }
    float[] _a18 = value.gloveAngleWhenFist;
    // a null sequence goes out as an empty one
    ostream.write_long(_a18 == null ? 0 : _a18.length);
    for (int _i19 = 0; _a18 != null && _i19 < _a18.length; _i19++) {
      ostream.write_float(_a18[_i19]);
    }
    float[] _a20 = value.gloveAngleWhenOKSign;
    // a null sequence goes out as an empty one
    ostream.write_long(_a20 == null ? 0 : _a20.length);
    for (int _i21 = 0; _a20 != null && _i21 < _a20.length; _i21++) {
      ostream.write_float(_a20[_i21]);
    }
  }

}
