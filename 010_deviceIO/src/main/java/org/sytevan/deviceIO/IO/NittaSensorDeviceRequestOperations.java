/*
 * Declares the single call NittaSensorDeviceRequest adds beyond the base request operations.
 */
package org.sytevan.deviceIO.IO;

public interface NittaSensorDeviceRequestOperations
	extends DeviceRequestBaseOperations
{
  void requestNittaSensorDeviceData()
;
}
