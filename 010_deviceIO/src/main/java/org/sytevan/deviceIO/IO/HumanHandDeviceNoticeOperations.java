/*
 * Declares the callbacks of a hand device: samples, hand type, calibration flag, current
 * calibration id, calibration data, id entries, raw readings and error text. Every method returns
 * void.
 */
package org.sytevan.deviceIO.IO;

public interface HumanHandDeviceNoticeOperations
	extends DeviceNoticeBaseOperations  
{    
	public void humanHandDeviceDataNotice (HumanHandDeviceData data
		);
	public void handTypeNotice (int type
		);
	public void calibrationEnabledNotice (boolean enabled
		);
	public void currentCalibrationIDNotice (String id
		);
	public void calibrationDataNotice (String id,
		HumanHandCalibrationData data
		);
	public void calibrationIDDataNotice (IDData data
		);
	public void rawDataNotice (HumanHandRawData data
		);
	public void errorMessageNotice (String message
		);
}
