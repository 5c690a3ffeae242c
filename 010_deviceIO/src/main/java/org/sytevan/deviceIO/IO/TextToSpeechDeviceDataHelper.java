/*
 * Marshals TextToSpeechDeviceData, whose only member is a 32-bit eventId, so its whole encoding is
 * a single CORBA long. type() lazily builds a one-member struct TypeCode and caches it. insert and
 * extract carry that one integer into and out of a CORBA Any through write and read.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the TextToSpeechDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class TextToSpeechDeviceDataHelper
{
  private static String  _id = "IDL:IO/TextToSpeechDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, TextToSpeechDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static TextToSpeechDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Even a single member needs a struct TypeCode, so the repository id and struct name still
      // travel with an Any.
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
      _members0[0] = new org.omg.CORBA.StructMember ("eventId", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (TextToSpeechDeviceDataHelper.id (), "TextToSpeechDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static TextToSpeechDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    TextToSpeechDeviceData value = new TextToSpeechDeviceData ();
    // read takes four bytes of data from the stream, plus any alignment padding that CDR requires
    // before a long.
    value.eventId = istream.read_long();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, TextToSpeechDeviceData value)
  {
    ostream.write_long(value.eventId);
  }

}
