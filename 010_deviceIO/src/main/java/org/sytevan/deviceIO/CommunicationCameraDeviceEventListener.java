/*
 * Callback interface through which delegates deliver each received camera state notice as an
 * event.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

public interface CommunicationCameraDeviceEventListener extends IT3DEventListener {

    void communicationCameraDeviceDataReceived(
	CommunicationCameraDeviceEvent event
	);

}
