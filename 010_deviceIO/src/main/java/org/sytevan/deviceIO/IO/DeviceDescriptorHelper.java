/*
 * Converts DeviceDescriptor values, six strings, to and from CORBA streams and Any containers.
 * write sends type, name, multicastAddress, version, vendor and description in that order, and
 * read fills the fields back in the same order. type builds a cached struct TypeCode with six
 * unbounded string members, and insert and extract use these for an Any. All six members have the
 * same type, so a reordering on one side still decodes but puts values into the wrong fields.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the DeviceDescriptor struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class DeviceDescriptorHelper
{
  private static String  _id = "IDL:IO/DeviceDescriptor:1.0";

  public static void insert (org.omg.CORBA.Any a, DeviceDescriptor that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The Any receives a decoded copy of the written stream along with the struct TypeCode.
    a.read_value (out.create_input_stream (), type ());
  }

  public static DeviceDescriptor extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [6];
      // Each member is an unbounded string, which a bound of 0 declares.
      _members0[0] = new org.omg.CORBA.StructMember ("type", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      _members0[1] = new org.omg.CORBA.StructMember ("name", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      _members0[2] = new org.omg.CORBA.StructMember ("multicastAddress", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      _members0[3] = new org.omg.CORBA.StructMember ("version", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      _members0[4] = new org.omg.CORBA.StructMember ("vendor", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      _members0[5] = new org.omg.CORBA.StructMember ("description", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (DeviceDescriptorHelper.id (), "DeviceDescriptor", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static DeviceDescriptor read (org.omg.CORBA.portable.InputStream istream)
  {
    DeviceDescriptor value = new DeviceDescriptor ();
    // Position alone decides which field each string lands in: the third string read becomes
    // multicastAddress.
    value.type = istream.read_string();
    value.name = istream.read_string();
    value.multicastAddress = istream.read_string();
    value.version = istream.read_string();
    value.vendor = istream.read_string();
    value.description = istream.read_string();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, DeviceDescriptor value)
  {
    // This sequence of six writes is the wire layout that read and type both assume.
    ostream.write_string(value.type);
    ostream.write_string(value.name);
    ostream.write_string(value.multicastAddress);
    ostream.write_string(value.version);
    ostream.write_string(value.vendor);
    ostream.write_string(value.description);
  }

}
