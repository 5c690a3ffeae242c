/*
 * Converts Button values, a pressed flag and a changed flag, to and from CORBA streams and Any
 * containers. read and write move the two booleans in the same order, type caches a struct
 * TypeCode built to match, and insert and extract use these for an Any.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the Button struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class ButtonHelper
{
  private static String  _id = "IDL:IO/Button:1.0";

  public static void insert (org.omg.CORBA.Any a, Button that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The bytes written above are loaded into the Any together with the TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static Button extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Created once on first use and cached; the lock keeps concurrent first calls from each building
   * one.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
      _members0[0] = new org.omg.CORBA.StructMember ("pressed", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      _members0[1] = new org.omg.CORBA.StructMember ("changed", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ButtonHelper.id (), "Button", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static Button read (org.omg.CORBA.portable.InputStream istream)
  {
    Button value = new Button ();
    // pressed comes before changed on the wire, as in write; each is one CDR octet, so a Button
    // takes 2 bytes.
    value.pressed = istream.read_boolean();
    value.changed = istream.read_boolean();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, Button value)
  {
    ostream.write_boolean(value.pressed);
    ostream.write_boolean(value.changed);
  }

}
