package org.sytevan.deviceIO.IO;

/**
 * Quaternion (x, y, z, w) with changed flag; all fields default to zero or false.
 */
public final class Quat4d
	implements org.omg.CORBA.portable.IDLEntity
{
  public Quat4d() { }

  /**
   * The arguments follow the member order, with w after x, y and z.
   */
  public Quat4d(
     double _x
    ,double _y
    ,double _z
    ,double _w
    ,boolean _changed
  )
  {
    x = _x;
    y = _y;
    z = _z;
    w = _w;
    changed = _changed;
  }

  public double x = 0;
  public double y = 0;
  public double z = 0;
  public double w = 0;
  public boolean changed = false;
}
