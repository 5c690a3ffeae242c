/*
 * Plain CORBA struct grouping one PHANToM sample: position, angle, stylus button state and force.
 */
package org.sytevan.deviceIO.IO;

public final class PHANToMDeviceData
	implements org.omg.CORBA.portable.IDLEntity
{
  public PHANToMDeviceData() { }

  public PHANToMDeviceData(
     Point3d _position
    ,Angle3d _angle
    ,Button _stylusSW
    ,Vector3d _force
  )
  {
    position = _position;
    angle = _angle;
    stylusSW = _stylusSW;
    force = _force;
  }

  /**
   * All four fields default to null, and the no-argument constructor leaves them that way.
   */
  public Point3d position = null;
  public Angle3d angle = null;
  public Button stylusSW = null;
  public Vector3d force = null;
}
