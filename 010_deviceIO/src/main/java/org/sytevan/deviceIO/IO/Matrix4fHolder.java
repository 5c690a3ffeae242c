/*
 * Holder that carries one Matrix4f through out and inout parameters. Stream reading, writing and
 * the TypeCode come from Matrix4fHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class Matrix4fHolder
	implements Streamable
{
	public Matrix4f value = null;

	public Matrix4fHolder ()
	{
	}
	public Matrix4fHolder (Matrix4f initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		value = Matrix4fHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		Matrix4fHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return Matrix4fHelper.type ();
	}
}
