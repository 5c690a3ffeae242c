/*
 * Lets NittaSensorDeviceNotice references cross CORBA streams and Any values, and turns plain
 * references into this interface through narrow. Both reading paths, read and extract, end in
 * narrow, so a reference of the wrong type fails there with BAD_PARAM. The TypeCode is created on
 * first use and cached for every later caller.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class NittaSensorDeviceNoticeHelper
{
	private static String  _id = "IDL:IO/NittaSensorDeviceNotice:1.0";

	/**
	 * Round-trips the reference through an output stream that the Any creates, so the Any ends up
	 * holding it under this interface's TypeCode.
	 */
	public static void insert (Any a, NittaSensorDeviceNotice that)
	{
		OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static NittaSensorDeviceNotice extract (Any a)
	{
		return read (a.create_input_stream ());                                                                                                
	}

	private static TypeCode __typeCode = null;
	/**
	 * Synchronized lazy setup: the first caller builds the interface TypeCode through the default
	 * singleton ORB, and later callers get the cached instance.
	 */
	synchronized public static TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = ORB.init ().create_interface_tc (NittaSensorDeviceNoticeHelper.id (), "NittaSensorDeviceNotice");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static NittaSensorDeviceNotice read (InputStream istream)
	{
		// Asks the stream for a _NittaSensorDeviceNoticeStub so that a remote reference arrives as
		// a proxy of this interface.
		return narrow (istream.read_Object (_NittaSensorDeviceNoticeStub.class));
	}

	public static void write (OutputStream ostream, NittaSensorDeviceNotice value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	/**
	 * Tries the cheap checks first: null returns null, and a local implementation is simply cast.
	 * After that, _is_a decides between throwing BAD_PARAM and building a new stub on the object's
	 * delegate.
	 */
	public static NittaSensorDeviceNotice narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof NittaSensorDeviceNotice)
		{
			return (NittaSensorDeviceNotice)obj;
		}
		else if (!obj._is_a (id ()))
		{
			throw new BAD_PARAM ();
		}
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			return new _NittaSensorDeviceNoticeStub (delegate);
		}
	}
}
