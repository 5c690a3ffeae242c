/*
 * Declares the calls a client can make on a hand device. These are request methods with no
 * arguments, plus methods that set feedback and the calibration flag or add, remove and select
 * calibration data by an id string. Every method returns void, so none of them gives data back
 * directly.
 */
package org.sytevan.deviceIO.IO;

public interface HumanHandDeviceRequestOperations
	extends DeviceRequestBaseOperations 
{    
	public void requestHumanHandDeviceData ();
	public void requestHandType ();
	public void requestCalibrationEnabled ();
	public void requestCurrentCalibrationID ();
	public void requestCalibrationData (String id
		);
	public void requestRawData ();
	public void enumerateCalibrationIDData ();
	public void setFeedback (HumanHandFeedbackData data
		);
	public void setCalibrationEnabled (boolean enabled
		);
	public void setCurrentCalibration (String id
		);
	public void addCalibrationData (String id,
		HumanHandCalibrationData data
		);
	public void removeCalibrationData (String id
		);
}
