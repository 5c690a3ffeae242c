/*
 * Streamable wrapper for one Point3f, relying on Point3fHelper for reading, writing and the
 * TypeCode.
 */
package org.sytevan.deviceIO.IO;

public final class Point3fHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null unless supplied; each _read overwrites it.
   */
  public Point3f value;

  public Point3fHolder()
  {
    this.value = null;
  }

  public Point3fHolder( Point3f initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = Point3fHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    Point3fHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return Point3fHelper.type();
  }

}
