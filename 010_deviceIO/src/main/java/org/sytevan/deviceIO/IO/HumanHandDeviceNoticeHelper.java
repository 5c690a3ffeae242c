/*
 * Moves HumanHandDeviceNotice object references to and from CORBA streams and Any values, and
 * narrows plain references to this interface. read and extract both go through narrow, while write
 * and insert put the reference on the stream as it is. type builds its TypeCode once and hands
 * back the same instance on later calls.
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

public abstract class HumanHandDeviceNoticeHelper
{
	private static String  _id = "IDL:IO/HumanHandDeviceNotice:1.0";

	/**
	 * Writes the reference into a stream that the Any itself creates, then loads that stream back
	 * into the Any under this interface's TypeCode.
	 */
	public static void insert (Any a, HumanHandDeviceNotice that)
	{
		OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static HumanHandDeviceNotice extract (Any a)
	{
		return read (a.create_input_stream ());                                                                                                
	}

	private static TypeCode __typeCode = null;
	/**
	 * Synchronized so that concurrent first calls create only one interface TypeCode, built from
	 * id() with the default singleton ORB.
	 */
	synchronized public static TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = ORB.init ().create_interface_tc (HumanHandDeviceNoticeHelper.id (), "HumanHandDeviceNotice");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static HumanHandDeviceNotice read (InputStream istream)
	{
		// The stub class tells the stream what kind of proxy to build for an incoming reference,
		// and narrow then checks or converts the result.
		return narrow (istream.read_Object (_HumanHandDeviceNoticeStub.class));
	}

	public static void write (OutputStream ostream, HumanHandDeviceNotice value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	/**
	 * Returns null for null and casts objects that already implement the interface. It throws
	 * BAD_PARAM when _is_a rejects the repository id; otherwise it wraps the object's delegate in
	 * a new stub.
	 */
	public static HumanHandDeviceNotice narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof HumanHandDeviceNotice)
		{
			return (HumanHandDeviceNotice)obj;
		}
		else if (!obj._is_a (id ()))
		{
			throw new BAD_PARAM ();
		}
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			return new _HumanHandDeviceNoticeStub (delegate);
		}
	}
}
