/*
 * Plain CORBA struct of two double coordinates plus a changed flag.
 */
package org.sytevan.deviceIO.IO;

public final class Point2d
	implements org.omg.CORBA.portable.IDLEntity
{
  public Point2d() { }

  public Point2d(
     double _x
    ,double _y
    ,boolean _changed
  )
  {
    x = _x;
    y = _y;
    changed = _changed;
  }

  /**
   * Coordinates default to 0 and changed to false.
   */
  public double x = 0;
  public double y = 0;
  public boolean changed = false;
}
