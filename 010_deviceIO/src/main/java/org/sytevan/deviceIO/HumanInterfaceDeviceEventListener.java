package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Listener interface for HumanInterfaceDeviceEvent.
 *
 * @see HumanInterfaceDeviceEvent
 */
public interface HumanInterfaceDeviceEventListener extends IT3DEventListener {

    /**
     * Handles <code>HumanInterfaceDeviceEvent</code>
     */
    public void humanInterfaceDeviceDataReceived(HumanInterfaceDeviceEvent evt);
}
