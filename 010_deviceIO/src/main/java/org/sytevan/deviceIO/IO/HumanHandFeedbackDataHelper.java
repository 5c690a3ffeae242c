/*
 * Reads and writes a HumanHandFeedbackData struct, which wraps a single double array, on CORBA
 * streams and inside an Any. Its wire shape, a 32-bit count then that many doubles, is the same as
 * GloveFeedbackData's. Its repository id and TypeCode name differ, however, so an Any filled by
 * one helper is tagged as a different type from one filled by the other.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the HumanHandFeedbackData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class HumanHandFeedbackDataHelper
{
  private static String  _id = "IDL:IO/HumanHandFeedbackData:1.0";

  public static void insert (org.omg.CORBA.Any a, HumanHandFeedbackData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static HumanHandFeedbackData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
      // Bound 0 means no length limit is declared for the value sequence.
      _members0[0] = new org.omg.CORBA.StructMember ("value", org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double)), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (HumanHandFeedbackDataHelper.id (), "HumanHandFeedbackData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static HumanHandFeedbackData read (org.omg.CORBA.portable.InputStream istream)
  {
    HumanHandFeedbackData value = new HumanHandFeedbackData ();
    // The array is sized from the count before any element is read, so count 1 followed by 9.5
    // gives {9.5}.
    int _n0 = istream.read_long();
    value.value = new double[_n0];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      value.value[_i1] = istream.read_double();
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, HumanHandFeedbackData value)
  {
    double[] _a0 = value.value;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      ostream.write_double(_a0[_i1]);
    }
  }

}
