/*
 * Declares two operations PHANToMDeviceRequest adds: one asks for data and one takes a Vector3d
 * force.
 */
package org.sytevan.deviceIO.IO;

public interface PHANToMDeviceRequestOperations
	extends DeviceRequestBaseOperations
{
  void requestPHANToMDeviceData()
;

  void setForce(org.sytevan.deviceIO.IO.Vector3d force
     )
;
}
