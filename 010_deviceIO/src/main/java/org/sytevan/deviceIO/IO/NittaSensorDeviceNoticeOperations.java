/*
 * Declares the one operation NittaSensorDeviceNotice adds to the base notice operations: taking
 * NittaSensorDeviceData.
 */
package org.sytevan.deviceIO.IO;

public interface NittaSensorDeviceNoticeOperations
	extends DeviceNoticeBaseOperations
{
  void nittaSensorDeviceDataNotice(org.sytevan.deviceIO.IO.NittaSensorDeviceData data )
;
}
