/*
 * Holds one HumanHandDeviceRequest reference in a mutable field so that it can serve as an out or
 * inout argument. Marshalling and the type code come from HumanHandDeviceRequestHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class HumanHandDeviceRequestHolder
	implements Streamable
{
	public HumanHandDeviceRequest value = null;

	public HumanHandDeviceRequestHolder ()
	{
	}
	public HumanHandDeviceRequestHolder (HumanHandDeviceRequest initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		value = HumanHandDeviceRequestHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		// The reference is written as an object reference, not as a copy of the object's state.
		HumanHandDeviceRequestHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return HumanHandDeviceRequestHelper.type ();
	}
}
