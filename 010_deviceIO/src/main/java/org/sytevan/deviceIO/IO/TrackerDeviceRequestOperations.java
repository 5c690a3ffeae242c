package org.sytevan.deviceIO.IO;

/**
 * The request calls take no reply value; results come back through the matching
 * TrackerDeviceNotice callbacks.
 */
public interface TrackerDeviceRequestOperations
	extends DeviceRequestBaseOperations
{
	/**
	 * Every method returns void, so no request gives its outcome to the caller.
	 */
	void requestTrackerDeviceData(int deviceNumber);
	void requestCalibrationEnabled();
	void requestCurrentCalibrationID();
	void requestCalibrationData(String calibrationName);
	void enumerateCalibrationIDData();
	void setCalibrationEnabled(boolean state);
	void setCurrentCalibration(String calName);
	void addCalibration(String calName);
	void setCalibrationData(String calName, TrackerCalibrationData calData);
	void removeCalibration(String calName);
}
