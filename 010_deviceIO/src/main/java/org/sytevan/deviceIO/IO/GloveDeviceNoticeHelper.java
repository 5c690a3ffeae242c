/*
 * Marshals GloveDeviceNotice references through CORBA streams and Any values and narrows plain
 * CORBA objects to this interface. insert and extract are built on write and read, and read
 * narrows what it reads.
 */
package org.sytevan.deviceIO.IO;

public abstract class GloveDeviceNoticeHelper
{
	private static String  _id = "IDL:IO/GloveDeviceNotice:1.0";

	public static void insert (org.omg.CORBA.Any a, GloveDeviceNotice that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Reading the scratch stream back into the Any with this type code is what fills it; the
		// type is set first so the Any carries this interface type.
		a.read_value (out.create_input_stream (), type ());
	}

	public static GloveDeviceNotice extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Creates the interface type code once from the default ORB and caches it; synchronization
	 * stops racing first callers from building duplicates.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (GloveDeviceNoticeHelper.id (), "GloveDeviceNotice");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static GloveDeviceNotice read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object (_GloveDeviceNoticeStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, GloveDeviceNotice value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	public static GloveDeviceNotice narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof GloveDeviceNotice)
			return (GloveDeviceNotice)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else {
			// The stub is built over the same delegate, so it targets the same object as the
			// input.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			return new _GloveDeviceNoticeStub (delegate);
		}
	}
}
