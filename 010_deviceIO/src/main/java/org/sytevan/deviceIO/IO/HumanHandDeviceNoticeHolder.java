/*
 * Streamable container for one HumanHandDeviceNotice reference, used for out and inout parameters.
 * Each stream and type method forwards to HumanHandDeviceNoticeHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class HumanHandDeviceNoticeHolder
	implements Streamable
{
	public HumanHandDeviceNotice value = null;

	public HumanHandDeviceNoticeHolder ()
	{
	}
	public HumanHandDeviceNoticeHolder (HumanHandDeviceNotice initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		// Decoding goes through the helper's narrow step, so a reference of the wrong type raises
		// BAD_PARAM here.
		value = HumanHandDeviceNoticeHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		HumanHandDeviceNoticeHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return HumanHandDeviceNoticeHelper.type ();
	}
}
