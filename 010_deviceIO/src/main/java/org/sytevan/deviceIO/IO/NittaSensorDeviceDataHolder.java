/*
 * Streamable box that lets a NittaSensorDeviceData be passed as an out or inout parameter. Each
 * stream and type call goes to NittaSensorDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class NittaSensorDeviceDataHolder
	implements Streamable
{
	public NittaSensorDeviceData value = null;

	public NittaSensorDeviceDataHolder ()
	{
	}
	public NittaSensorDeviceDataHolder (NittaSensorDeviceData initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		// Replaces the current value rather than filling in the existing object's fields.
		value = NittaSensorDeviceDataHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		NittaSensorDeviceDataHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return NittaSensorDeviceDataHelper.type ();
	}
}
