/*
 * Converts a Matrix4d struct, a two-level double array m plus a changed flag, to and from CORBA
 * streams and an Any. Each row carries its own length, so read rebuilds rows of whatever sizes
 * were written. The flag follows the last row. The cached TypeCode describes the same nested
 * sequence and boolean.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the Matrix4d struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class Matrix4dHelper
{
  private static String  _id = "IDL:IO/Matrix4d:1.0";

  public static void insert (org.omg.CORBA.Any a, Matrix4d that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static Matrix4d extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
      _members0[0] = new org.omg.CORBA.StructMember ("m", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double))), null);
      _members0[1] = new org.omg.CORBA.StructMember ("changed", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (Matrix4dHelper.id (), "Matrix4d", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static Matrix4d read (org.omg.CORBA.portable.InputStream istream)
  {
    Matrix4d value = new Matrix4d ();
    // Worked example: a 4 by 4 matrix arrives as count 4, then count 4 and four doubles for each
    // row, so 5 counts and 16 doubles come before the boolean.
    int _n0 = istream.read_long();
    value.m = new double[_n0][];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      int _n2 = istream.read_long();
      value.m[_i1] = new double[_n2];
      for (int _i3 = 0; _i3 < _n2; _i3++) {
        value.m[_i1][_i3] = istream.read_double();
      }
    }
    // changed is read only after every row has been consumed; reading it earlier would take its
    // byte from the matrix data.
    value.changed = istream.read_boolean();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, Matrix4d value)
  {
    double[][] _a0 = value.m;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      double[] _a2 = _a0[_i1];
      // a null sequence goes out as an empty one
      ostream.write_long(_a2 == null ? 0 : _a2.length);
      // Nothing checks row length here, so ragged or non-square arrays are written exactly as they
      // are.
      for (int _i3 = 0; _a2 != null && _i3 < _a2.length; _i3++) {
        ostream.write_double(_a2[_i3]);
      }
    }
    ostream.write_boolean(value.changed);
  }

}
