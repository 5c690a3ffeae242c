/*
 * Streamable wrapper for one Quat4d value; all marshalling and the TypeCode come from
 * Quat4dHelper.
 */
package org.sytevan.deviceIO.IO;

public final class Quat4dHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null after the no-argument constructor; replaced on each _read.
   */
  public Quat4d value;

  public Quat4dHolder()
  {
    this.value = null;
  }

  public Quat4dHolder( Quat4d initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = Quat4dHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    Quat4dHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return Quat4dHelper.type();
  }

}
