/*
 * Float counterpart of Point3d: three float coordinates plus a changed flag.
 */
package org.sytevan.deviceIO.IO;

public final class Point3f
	implements org.omg.CORBA.portable.IDLEntity
{
  public Point3f() { }

  public Point3f(
     float _x
    ,float _y
    ,float _z
    ,boolean _changed
  )
  {
    x = _x;
    y = _y;
    z = _z;
    changed = _changed;
  }

  /**
   * Coordinates default to 0 and changed to false when built without arguments.
   */
  public float x = 0;
  public float y = 0;
  public float z = 0;
  public boolean changed = false;
}
