/*
 * Encodes a SpeechRecognizerDeviceData as five 32-bit integers followed by a string, and decodes
 * the same sequence into a new instance. The integer members eventId, wordCount, wordIndex,
 * altCount and altIndex travel as CORBA long values, which map to Java int. word travels as a
 * length-prefixed CORBA string. type() builds and caches the matching struct TypeCode, and insert
 * and extract move the encoding into and out of a CORBA Any.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the SpeechRecognizerDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class SpeechRecognizerDeviceDataHelper
{
  private static String  _id = "IDL:IO/SpeechRecognizerDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, SpeechRecognizerDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static SpeechRecognizerDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [6];
      // CORBA tk_long is 32 bits and maps to Java int, which is why read_long and write_long below
      // return and take int rather than Java long.
      _members0[0] = new org.omg.CORBA.StructMember ("eventId", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[1] = new org.omg.CORBA.StructMember ("wordCount", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[2] = new org.omg.CORBA.StructMember ("wordIndex", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[3] = new org.omg.CORBA.StructMember ("altCount", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      _members0[4] = new org.omg.CORBA.StructMember ("altIndex", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
      // A bound of 0 makes word an unbounded string, so the TypeCode carries no length limit.
      _members0[5] = new org.omg.CORBA.StructMember ("word", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (SpeechRecognizerDeviceDataHelper.id (), "SpeechRecognizerDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static SpeechRecognizerDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    SpeechRecognizerDeviceData value = new SpeechRecognizerDeviceData ();
    // The five integers come off the stream in declaration order; each covers the full signed
    // 32-bit range.
    value.eventId = istream.read_long();
    value.wordCount = istream.read_long();
    value.wordIndex = istream.read_long();
    value.altCount = istream.read_long();
    value.altIndex = istream.read_long();
    // The string comes last, so its variable length does not move the five fixed-size integers in
    // front of it.
    value.word = istream.read_string();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, SpeechRecognizerDeviceData value)
  {
    ostream.write_long(value.eventId);
    ostream.write_long(value.wordCount);
    ostream.write_long(value.wordIndex);
    ostream.write_long(value.altCount);
    ostream.write_long(value.altIndex);
    ostream.write_string(value.word);
  }

}
