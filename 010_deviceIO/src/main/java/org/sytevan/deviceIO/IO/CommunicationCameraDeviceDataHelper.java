/*
 * Converts CommunicationCameraDeviceData values to and from CORBA streams and Any containers. The
 * record is a nested Vector2d for panTilt, then focus, zoom and iris as doubles, then the
 * autoFocus and autoExposure flags. read and write pass panTilt to Vector2dHelper and handle the
 * other fields themselves. type builds a cached struct TypeCode that embeds Vector2dHelper's
 * TypeCode, and insert and extract wrap the stream methods for an Any.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the CommunicationCameraDeviceData struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class CommunicationCameraDeviceDataHelper
{
  private static String  _id = "IDL:IO/CommunicationCameraDeviceData:1.0";

  public static void insert (org.omg.CORBA.Any a, CommunicationCameraDeviceData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // After the encoded copy is loaded, the Any no longer refers to the caller's object.
    a.read_value (out.create_input_stream (), type ());
  }

  public static CommunicationCameraDeviceData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [6];
      // The nested member reuses Vector2dHelper's TypeCode, so any change to Vector2d's layout
      // also changes this struct's TypeCode.
      _members0[0] = new org.omg.CORBA.StructMember ("panTilt", Vector2dHelper.type(), null);
      _members0[1] = new org.omg.CORBA.StructMember ("focus", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[2] = new org.omg.CORBA.StructMember ("zoom", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[3] = new org.omg.CORBA.StructMember ("iris", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);
      _members0[4] = new org.omg.CORBA.StructMember ("autoFocus", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      _members0[5] = new org.omg.CORBA.StructMember ("autoExposure", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (CommunicationCameraDeviceDataHelper.id (), "CommunicationCameraDeviceData", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static CommunicationCameraDeviceData read (org.omg.CORBA.portable.InputStream istream)
  {
    CommunicationCameraDeviceData value = new CommunicationCameraDeviceData ();
    // panTilt is decoded first by Vector2dHelper, and however many bytes that takes, the following
    // double read starts right after it.
    value.panTilt = Vector2dHelper.read(istream);
    value.focus = istream.read_double();
    value.zoom = istream.read_double();
    value.iris = istream.read_double();
    // The two flags come last in both read and write; swapping them on one side only would
    // exchange autoFocus and autoExposure at the peer.
    value.autoFocus = istream.read_boolean();
    value.autoExposure = istream.read_boolean();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, CommunicationCameraDeviceData value)
  {
    // The order matches read and the TypeCode: nested vector, three doubles, two booleans.
    Vector2dHelper.write(ostream, value.panTilt);
    ostream.write_double(value.focus);
    ostream.write_double(value.zoom);
    ostream.write_double(value.iris);
    ostream.write_boolean(value.autoFocus);
    ostream.write_boolean(value.autoExposure);
  }

}
