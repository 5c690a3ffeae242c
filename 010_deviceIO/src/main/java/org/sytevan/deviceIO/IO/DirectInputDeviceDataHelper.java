/*
 * Converts DirectInputDeviceData values to and from CORBA streams and Any containers. A record is
 * a Point3d position, an Angle3d, a Vector2d valuator and a variable-length list of Button values.
 * read and write pass each nested struct to its helper in that order and handle the button list as
 * a counted sequence. type builds a cached struct TypeCode from the nested helpers' TypeCodes, and
 * insert and extract wrap these for an Any.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the DirectInputDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class DirectInputDeviceDataHelper
{
  private static String  _id = "IDL:IO/DirectInputDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, DirectInputDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static DirectInputDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
      _members0[0] = new org.omg.CORBA.StructMember ("pos", Point3dHelper.type(), null);
      _members0[1] = new org.omg.CORBA.StructMember ("angle", Angle3dHelper.type(), null);
      _members0[2] = new org.omg.CORBA.StructMember ("valuator", Vector2dHelper.type(), null);
      // button is an unbounded sequence whose element TypeCode comes from ButtonHelper.
      _members0[3] = new org.omg.CORBA.StructMember ("button", org.omg.CORBA.ORB.init().create_sequence_tc(0, ButtonHelper.type()), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (DirectInputDeviceDataHelper.id (), "DirectInputDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static DirectInputDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    DirectInputDeviceData value = new DirectInputDeviceData ();
    value.pos = Point3dHelper.read(istream);
    value.angle = Angle3dHelper.read(istream);
    value.valuator = Vector2dHelper.read(istream);
    // The button count follows the three nested structs. With a count of 2 the code allocates
    // Button[2] and reads two Buttons through ButtonHelper, and a negative count throws when the
    // array is allocated.
    int _n0 = istream.read_long();
    value.button = new Button[_n0];
    for (int _i1 = 0; _i1 < _n0; _i1++) {
      value.button[_i1] = ButtonHelper.read(istream);
    }
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, DirectInputDeviceData value)
  {
    // The nested structs go out first, in the same order that read consumes them.
    Point3dHelper.write(ostream, value.pos);
    Angle3dHelper.write(ostream, value.angle);
    Vector2dHelper.write(ostream, value.valuator);
    Button[] _a0 = value.button;
    // a null sequence goes out as an empty one
    ostream.write_long(_a0 == null ? 0 : _a0.length);
    // The null check stops the loop for a null array, so no elements follow the count of 0.
    for (int _i1 = 0; _a0 != null && _i1 < _a0.length; _i1++) {
      ButtonHelper.write(ostream, _a0[_i1]);
    }
  }

}
