/*
 * Streamable wrapper for one Point2d, handing stream reads and writes and TypeCode lookup to
 * Point2dHelper.
 */
package org.sytevan.deviceIO.IO;

public final class Point2dHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null by default; _read replaces it with a newly read Point2d.
   */
  public Point2d value;

  public Point2dHolder()
  {
    this.value = null;
  }

  public Point2dHolder( Point2d initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = Point2dHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    Point2dHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return Point2dHelper.type();
  }

}
