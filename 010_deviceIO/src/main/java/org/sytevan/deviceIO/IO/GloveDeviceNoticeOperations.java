/*
 * Glove notice callbacks added to the base notice operations, each passing one kind of glove
 * report: sample data, raw data, hand type, calibration state, calibration data or an error text.
 * Every method returns void, so no reply comes back to the caller.
 */
package org.sytevan.deviceIO.IO;

public interface GloveDeviceNoticeOperations
	extends DeviceNoticeBaseOperations
{
	void gloveDeviceDataNotice(GloveDeviceData data);
	void rawDataNotice(GloveRawData data);
	void handTypeNotice(int hand);
	void calibrationEnabledNotice(boolean enable);
	void currentCalibrationIDNotice(String id);
	void calibrationDataNotice(String id, GloveCalibrationData data);
	void calibrationIDDataNotice(IDData data);
	void errorMessageNotice(String err);
};
