/*
 * Holder that carries one Matrix4d through out and inout parameters. Stream reading, writing and
 * the TypeCode come from Matrix4dHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class Matrix4dHolder
	implements Streamable
{
	public Matrix4d value = null;

	public Matrix4dHolder ()
	{
	}
	public Matrix4dHolder (Matrix4d initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		value = Matrix4dHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		Matrix4dHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return Matrix4dHelper.type ();
	}
}
