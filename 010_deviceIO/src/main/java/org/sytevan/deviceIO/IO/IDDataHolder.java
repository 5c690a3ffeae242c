/*
 * Streamable wrapper so that an IDData can be passed as an out or inout argument. Each method
 * forwards to IDDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class IDDataHolder
	implements Streamable
{
	public IDData value = null;

	public IDDataHolder ()
	{
	}
	public IDDataHolder (IDData initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		value = IDDataHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		IDDataHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return IDDataHelper.type ();
	}
}
