/*
 * Adds the tracker callbacks to the base notice operations: tracker data, whether calibration is
 * enabled, the current calibration ID, calibration data keyed by ID, calibration ID data and error
 * messages.
 */
package org.sytevan.deviceIO.IO;

public interface TrackerDeviceNoticeOperations extends org.sytevan.deviceIO.IO.DeviceNoticeBaseOperations{

    void trackerDeviceDataNotice(TrackerDeviceData data);


    void calibrationEnabledNotice(boolean calibrationEnabled);

    void currentCalibrationIDNotice(java.lang.String currentCalibrationID);

    void calibrationDataNotice(java.lang.String calibrationID,TrackerCalibrationData calibrationData);

    void calibrationIDDataNotice(IDData data);

    void errorMessageNotice(java.lang.String errorMessage);
}


// ***** EOF *****
