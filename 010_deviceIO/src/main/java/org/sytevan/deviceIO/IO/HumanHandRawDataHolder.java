/*
 * Mutable holder that lets a HumanHandRawData travel as an out or inout argument. Encoding,
 * decoding and the TypeCode come from HumanHandRawDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class HumanHandRawDataHolder
	implements Streamable
{
	public HumanHandRawData value = null;

	public HumanHandRawDataHolder ()
	{
	}
	public HumanHandRawDataHolder (HumanHandRawData initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		value = HumanHandRawDataHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		// The helper receives value as it is, even when it is null.
		HumanHandRawDataHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return HumanHandRawDataHelper.type ();
	}
}
