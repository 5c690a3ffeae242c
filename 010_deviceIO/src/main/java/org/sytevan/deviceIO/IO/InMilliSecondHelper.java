/*
 * Provides CORBA helpers for InMilliSecond, an alias of the 64-bit long long, which carries a
 * plain Java long rather than a wrapper object.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the InMilliSecond typedef, a long long count of milliseconds.
 */
abstract public class InMilliSecondHelper
{
  private static String  _id = "IDL:IO/InMilliSecond:1.0";

  public static void insert (org.omg.CORBA.Any a, long that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static long extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The primitive code is held only briefly and then wrapped by the alias on the next line;
      // both steps run under the method's lock, so callers only ever receive the alias.
      __typeCode = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (InMilliSecondHelper.id (), "InMilliSecond", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static long read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads all 64 bits, so values beyond the int range, such as 5000000000, come back unchanged.
    return istream.read_longlong ();
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, long value)
  {
    ostream.write_longlong (value);
  }

}
