/*
 * Declares the one operation PHANToMDeviceNotice adds, receiving PHANToMDeviceData.
 */
package org.sytevan.deviceIO.IO;

public interface PHANToMDeviceNoticeOperations
	extends DeviceNoticeBaseOperations
{
  void phantomDeviceDataNotice(org.sytevan.deviceIO.IO.PHANToMDeviceData data )
;
}
