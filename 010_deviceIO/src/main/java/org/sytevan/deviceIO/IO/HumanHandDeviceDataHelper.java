/*
 * Converts a HumanHandDeviceData struct between Java and CORBA form: an int hand type, one
 * Matrix4f transform, then arrays of Matrix4f joint transforms, float glove angles and double
 * feedback values. Matrix4f parts go to Matrix4fHelper for both the data and the TypeCode, and
 * every array is preceded by its length. read consumes members in exactly the order write emits
 * them and the TypeCode lists them.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the HumanHandDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class HumanHandDeviceDataHelper
{
  private static String  _id = "IDL:IO/HumanHandDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, HumanHandDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static HumanHandDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
      _members0[0] = new org.omg.CORBA.StructMember ("handType", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      // Not a sequence: handTransform is a single embedded Matrix4f struct, so it carries no count
      // of its own on the wire.
      _members0[1] = new org.omg.CORBA.StructMember ("handTransform", Matrix4fHelper.type(), null);
      _members0[2] = new org.omg.CORBA.StructMember ("jointTransform", org.omg.CORBA.ORB.init().create_sequence_tc(0, Matrix4fHelper.type()), null);
      _members0[3] = new org.omg.CORBA.StructMember ("gloveAngle", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float)), null);
      _members0[4] = new org.omg.CORBA.StructMember ("feedback", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double)), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (HumanHandDeviceDataHelper.id (), "HumanHandDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static HumanHandDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    HumanHandDeviceData value = new HumanHandDeviceData ();
    value.handType = istream.read_long();
    // The embedded matrix is read by Matrix4fHelper before the joint count, because write emits it
    // in that position.
    value.handTransform = Matrix4fHelper.read(istream);
    // Count 2 followed by two matrices gives a jointTransform of length 2; count 0 gives an empty
    // array rather than null.
    int _n0 = istream.read_long();
    value.jointTransform = new Matrix4f[_n0];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      value.jointTransform[_i1] = Matrix4fHelper.read(istream);
    }
    int _n2 = istream.read_long();
    value.gloveAngle = new float[_n2];
    for (int _i3 = 0; _i3 < _n2; _i3++) {
      value.gloveAngle[_i3] = istream.read_float();
    }
    int _n4 = istream.read_long();
    value.feedback = new double[_n4];
    for (int _i5 = 0; _i5 < _n4; _i5++) {
      value.feedback[_i5] = istream.read_double();
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, HumanHandDeviceData value)
  {
    ostream.write_long(value.handType);
    // handTransform must not be null: Matrix4fHelper.write reads value.m from it, so a null here
    // throws NullPointerException, unlike the array members below.
    Matrix4fHelper.write(ostream, value.handTransform);
    Matrix4f[] _a0 = value.jointTransform;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      Matrix4fHelper.write(ostream, _a0[_i1]);
    }
    float[] _a2 = value.gloveAngle;
    // a null sequence goes out as an empty one
    ostream.write_long(_a2 == null ? 0 : _a2.length);
    for (int _i3 = 0; _a2 != null && _i3 < _a2.length; _i3++) {
      ostream.write_float(_a2[_i3]);
    }
    double[] _a4 = value.feedback;
    // a null sequence goes out as an empty one
    ostream.write_long(_a4 == null ? 0 : _a4.length);
    for (int _i5 = 0; _a4 != null && _i5 < _a4.length; _i5++) {
      ostream.write_double(_a4[_i5]);
    }
  }

}
