package org.sytevan.deviceIO.IO;

/**
 * Rotation about the axis (x, y, z) by angle radians, with changed flag; all fields default to zero or false.
 */
public final class AxisAngle4d
	implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Used by the helper's read, which then fills in every field.
   */
  public AxisAngle4d() { }

  public AxisAngle4d(
     double _x
    ,double _y
    ,double _z
    ,double _angle
    ,boolean _changed
  )
  {
    x = _x;
    y = _y;
    z = _z;
    angle = _angle;
    changed = _changed;
  }

  public double x = 0;
  public double y = 0;
  public double z = 0;
  public double angle = 0;
  public boolean changed = false;
}
