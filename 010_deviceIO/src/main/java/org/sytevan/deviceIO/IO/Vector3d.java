package org.sytevan.deviceIO.IO;

/**
 * Double precision vector with changed flag; all fields default to zero or false.
 */
public final class Vector3d
	implements org.omg.CORBA.portable.IDLEntity
{
  public Vector3d() { }

  /**
   * Sets all four public fields as given, with no checks.
   */
  public Vector3d(
     double _x
    ,double _y
    ,double _z
    ,boolean _changed
  )
  {
    x = _x;
    y = _y;
    z = _z;
    changed = _changed;
  }

  public double x = 0;
  public double y = 0;
  public double z = 0;
  public boolean changed = false;
}
