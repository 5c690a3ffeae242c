/*
 * Moves DiscoveryNotice references in and out of CORBA streams and Any values, and turns generic
 * CORBA objects into this interface. insert and extract reuse write and read, and read ends in
 * narrow.
 */
package org.sytevan.deviceIO.IO;

public abstract class DiscoveryNoticeHelper
{
	private static String  _id = "IDL:IO/DiscoveryNotice:1.0";

	public static void insert (org.omg.CORBA.Any a, DiscoveryNotice that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Writing into a scratch stream and reading those bytes back, tagged with the type code
		// set above, is what stores the reference in the Any.
		a.read_value (out.create_input_stream (), type ());
	}

	public static DiscoveryNotice extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Built on first call from the default ORB and then cached; synchronized so concurrent first
	 * callers cannot create two type codes.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (DiscoveryNoticeHelper.id (), "DiscoveryNotice");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static DiscoveryNotice read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object (_DiscoveryNoticeStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, DiscoveryNotice value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	public static DiscoveryNotice narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof DiscoveryNotice)
			return (DiscoveryNotice)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else {
			// The new stub reuses the original delegate, so calls through it reach the same
			// object.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			return new _DiscoveryNoticeStub (delegate);
		}
	}
}
