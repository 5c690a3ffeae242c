/*
 * Callback interface that receives glove joint-angle and joint-transform events.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

public interface GloveDeviceEventListener extends IT3DEventListener {
    void gloveDeviceDataReceived(GloveDeviceEvent gloveDeviceEvent);
}
