/*
 * Glove calls added to the base request operations. The request methods return nothing, so any
 * data they ask for cannot arrive as a return value. The set, add and remove methods change
 * feedback and calibration entries, which are keyed by a string id.
 */
package org.sytevan.deviceIO.IO;

public interface GloveDeviceRequestOperations
	extends DeviceRequestBaseOperations
{
	void requestGloveDeviceData();
	void requestRawData();
	void requestHandType();
	void requestCalibrationEnabled();
	void requestCurrentCalibrationID();
	void requestCalibrationData(String id);
	void enumerateCalibrationIDData();
	void setFeedback(GloveFeedbackData data);
	void setCalibrationEnabled(boolean enable);
	void setCurrentCalibration(String id);
	void addCalibration(String id);
	void setCalibrationData(String id, GloveCalibrationData data);
	void removeCalibration(String id);
}
