package org.sytevan.deviceIO;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.sytevan.IT3DEvent;

/**
 * This event class is an event object from PHANToMDeviceDelegate 
 * @see PHANToMDeviceEventListener
 */
public class PHANToMDeviceEvent extends IT3DEvent
{
  /** PHANToM device data: position point */
  public Point3d position;               // occupies 3
  /** PHANToM device data: angle vectors */
  public Vector3d angle;                 // occupies 3
  /** PHANToM device data: force vectors */
  public Vector3d force;                 // occupies 3
  /** PHANToM device data: switch data */
  public DeviceSwitch stylusSwitch;       // occupies 1 
  
  /**
   * Generate a PHANToMDeviceEvent
   * @param source
   * @param position
   * @param angle
   * @param force
   * @param stylusSwitch 
   */
  public PHANToMDeviceEvent(Object source, Point3d position, Vector3d angle,
                            Vector3d force, DeviceSwitch stylusSwitch)
  {
    // The fields hold the objects passed in, not copies. The delegate builds new ones for each
    // event, so listeners may keep them.
    super(source);
    this.position = position;
    this.angle = angle;
    this.force = force;
    this.stylusSwitch = stylusSwitch;
  }
}
