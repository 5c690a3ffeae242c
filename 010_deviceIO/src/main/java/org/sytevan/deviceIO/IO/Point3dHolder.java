/*
 * Streamable wrapper for one Point3d, relying on Point3dHelper to read it, write it and supply its
 * TypeCode.
 */
package org.sytevan.deviceIO.IO;

public final class Point3dHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null unless supplied; each _read overwrites it.
   */
  public Point3d value;

  public Point3dHolder()
  {
    this.value = null;
  }

  public Point3dHolder( Point3d initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = Point3dHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    Point3dHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return Point3dHelper.type();
  }

}
