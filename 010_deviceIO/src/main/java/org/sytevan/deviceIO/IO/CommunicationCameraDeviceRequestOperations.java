/*
 * Lists the camera control calls. Pan and tilt take a Vector2d, focus, zoom and iris take doubles
 * with no range fixed here, and two calls switch automatic modes on or off.
 */
package org.sytevan.deviceIO.IO;

public interface CommunicationCameraDeviceRequestOperations extends DeviceRequestBaseOperations {
    void requestCommunicationCameraDeviceData();

    void setPanTilt(org.sytevan.deviceIO.IO.Vector2d vec);

    void addPanTilt(org.sytevan.deviceIO.IO.Vector2d vec);

    void resetPanTilt();

    void setFocus(double focus);

    void setZoom(double zoom);

    void setIris(double iris);

    void setAutoFocusOn(boolean autoFocusOn);

    void setAutoExposureOn(boolean autoExposureOn);
}
