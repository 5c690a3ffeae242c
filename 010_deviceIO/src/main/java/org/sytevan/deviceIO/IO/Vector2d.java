package org.sytevan.deviceIO.IO;

/**
 * Double precision vector with changed flag; all fields default to zero or false.
 */
public final class Vector2d
	implements org.omg.CORBA.portable.IDLEntity
{
  public Vector2d() { }

  /**
   * Sets all three public fields as given, with no checks.
   */
  public Vector2d(
     double _x
    ,double _y
    ,boolean _changed
  )
  {
    x = _x;
    y = _y;
    changed = _changed;
  }

  public double x = 0;
  public double y = 0;
  public boolean changed = false;
}
