/*
 * Moves GloveDeviceRequest references between CORBA streams and Any values and narrows plain CORBA
 * objects to this interface. Both Any methods reuse write and read, and read relies on narrow.
 */
package org.sytevan.deviceIO.IO;

public abstract class GloveDeviceRequestHelper
{
	private static String  _id = "IDL:IO/GloveDeviceRequest:1.0";

	public static void insert (org.omg.CORBA.Any a, GloveDeviceRequest that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// The Any only holds the reference after the written bytes are read back under this type
		// code.
		a.read_value (out.create_input_stream (), type ());
	}

	public static GloveDeviceRequest extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Lazily builds the type code from the default ORB and keeps it for every later call;
	 * synchronized so only one instance is ever stored.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (GloveDeviceRequestHelper.id (), "GloveDeviceRequest");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static GloveDeviceRequest read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object (_GloveDeviceRequestStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, GloveDeviceRequest value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	public static GloveDeviceRequest narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof GloveDeviceRequest)
			return (GloveDeviceRequest)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else {
			// The new stub keeps the original delegate and so reaches the same object.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			return new _GloveDeviceRequestStub (delegate);
		}
	}
}
