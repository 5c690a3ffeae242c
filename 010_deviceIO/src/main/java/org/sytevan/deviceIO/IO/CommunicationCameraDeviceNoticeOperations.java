/*
 * Declares the callback that delivers CommunicationCameraDeviceData on top of the base notice
 * operations.
 */
package org.sytevan.deviceIO.IO;

public interface CommunicationCameraDeviceNoticeOperations extends DeviceNoticeBaseOperations {
    void communicationCameraDeviceDataNotice(org.sytevan.deviceIO.IO.CommunicationCameraDeviceData data);
}
