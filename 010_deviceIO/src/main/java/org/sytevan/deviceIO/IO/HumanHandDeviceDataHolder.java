/*
 * Streamable box that lets a HumanHandDeviceData travel as an out or inout parameter. Decoding,
 * encoding and the type code all come from HumanHandDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class HumanHandDeviceDataHolder
	implements Streamable
{
	public HumanHandDeviceData value = null;

	public HumanHandDeviceDataHolder ()
	{
	}
	public HumanHandDeviceDataHolder (HumanHandDeviceData initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		value = HumanHandDeviceDataHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		// value goes to the helper unchanged, including when it is null.
		HumanHandDeviceDataHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return HumanHandDeviceDataHelper.type ();
	}
}
