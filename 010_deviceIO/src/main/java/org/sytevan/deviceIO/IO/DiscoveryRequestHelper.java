/*
 * Carries DiscoveryRequest references through CORBA streams and Any values, and converts generic
 * objects to this interface. Both Any methods route through write and read, and read finishes with
 * narrow.
 */
package org.sytevan.deviceIO.IO;

public abstract class DiscoveryRequestHelper
{
	private static String  _id = "IDL:IO/DiscoveryRequest:1.0";

	public static void insert (org.omg.CORBA.Any a, DiscoveryRequest that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// The reference only lands in the Any when the freshly written bytes are read back in
		// under this type code.
		a.read_value (out.create_input_stream (), type ());
	}

	public static DiscoveryRequest extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * The first call creates the interface type code from the default ORB; later calls return the
	 * same cached instance, guarded by synchronized.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (DiscoveryRequestHelper.id (), "DiscoveryRequest");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static DiscoveryRequest read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object (_DiscoveryRequestStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, DiscoveryRequest value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	public static DiscoveryRequest narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof DiscoveryRequest)
			return (DiscoveryRequest)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else {
			// Wrapping the existing delegate keeps the new stub bound to the same underlying
			// object.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			return new _DiscoveryRequestStub (delegate);
		}
	}
}
