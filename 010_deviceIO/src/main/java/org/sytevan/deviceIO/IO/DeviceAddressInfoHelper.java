/*
 * Converts DeviceAddressInfo values to and from CORBA streams and Any containers. The multicast
 * address and unicast address travel as strings, followed by a 64-bit timestamp. read and write
 * keep that order, type caches a matching struct TypeCode, and insert and extract wrap them for an
 * Any.
 */
package org.sytevan.deviceIO.IO;

/**
 * Helper for the DeviceAddressInfo struct: members are written in declaration order; a null
 * sequence member is written as an empty one.
 */
abstract public class DeviceAddressInfoHelper
{
  private static String  _id = "IDL:IO/DeviceAddressInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, DeviceAddressInfo that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static DeviceAddressInfo extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
      // create_string_tc(0) declares unbounded strings for both address members.
      _members0[0] = new org.omg.CORBA.StructMember ("multicastAddress", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      _members0[1] = new org.omg.CORBA.StructMember ("unicastAddress", org.omg.CORBA.ORB.init().create_string_tc(0), null);
      // A CORBA long long maps to a Java long, so timestamp keeps its full 64 bits.
      _members0[2] = new org.omg.CORBA.StructMember ("timestamp", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong), null);
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (DeviceAddressInfoHelper.id (), "DeviceAddressInfo", _members0);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static DeviceAddressInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    DeviceAddressInfo value = new DeviceAddressInfo ();
    // The strings are read in the order they were written, multicast first, so the two addresses
    // cannot swap.
    value.multicastAddress = istream.read_string();
    value.unicastAddress = istream.read_string();
    value.timestamp = istream.read_longlong();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, DeviceAddressInfo value)
  {
    // The order here must match read and the TypeCode members.
    ostream.write_string(value.multicastAddress);
    ostream.write_string(value.unicastAddress);
    ostream.write_longlong(value.timestamp);
  }

}
