/*
 * Mouse request calls added to the base device request operations: a data request and two
 * settings.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputMouseRequestOperations
	extends DeviceRequestBaseOperations
{
	void requestDirectInputDeviceData();

	void setScalingFactor(Vector3d value);
	void setPollingInterval(long value);
}
