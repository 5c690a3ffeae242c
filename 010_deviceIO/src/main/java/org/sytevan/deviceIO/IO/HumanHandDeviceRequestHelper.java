/*
 * Converts HumanHandDeviceRequest references for CORBA transport: write and insert marshal them,
 * while read and extract unmarshal them and pass the result through narrow. The interface TypeCode
 * is created lazily and cached in a static field that all callers share.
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

public abstract class HumanHandDeviceRequestHelper
{
	private static String  _id = "IDL:IO/HumanHandDeviceRequest:1.0";

	/**
	 * Sets the Any's type before the value is copied back, so the Any holds the request reference
	 * together with this interface's TypeCode.
	 */
	public static void insert (Any a, HumanHandDeviceRequest that)
	{
		OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static HumanHandDeviceRequest extract (Any a)
	{
		return read (a.create_input_stream ());                                                                                                
	}

	private static TypeCode __typeCode = null;
	/**
	 * The lock keeps two threads from each building a TypeCode on the first call; later calls
	 * return the cached one.
	 */
	synchronized public static TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = ORB.init ().create_interface_tc (HumanHandDeviceRequestHelper.id (), "HumanHandDeviceRequest");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static HumanHandDeviceRequest read (InputStream istream)
	{
		// Reads the reference as a _HumanHandDeviceRequestStub so that a remote object arrives as
		// a usable proxy.
		return narrow (istream.read_Object (_HumanHandDeviceRequestStub.class));
	}

	public static void write (OutputStream ostream, HumanHandDeviceRequest value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	/**
	 * Has four outcomes: null gives null, and an object that already implements the interface is
	 * cast directly. An object that fails _is_a for this repository id raises BAD_PARAM, and any
	 * other object gets a new stub that shares its delegate.
	 */
	public static HumanHandDeviceRequest narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		else if (obj instanceof HumanHandDeviceRequest)
		{
			return (HumanHandDeviceRequest)obj;
		}
		else if (!obj._is_a (id ()))
		{
			throw new BAD_PARAM ();
		}
		else
		{
			Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
			return new _HumanHandDeviceRequestStub (delegate);
		}
	}
}
