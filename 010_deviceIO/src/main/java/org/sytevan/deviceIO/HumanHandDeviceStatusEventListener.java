package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Listener interface for HumanHandDeviceStatusEvent.
 */
public interface HumanHandDeviceStatusEventListener extends IT3DEventListener {

    /**
     * Handles <code>HumanHandDeviceStatusEvent</code>
     */
    public void humanHandDeviceStatusReceived(HumanHandDeviceStatusEvent evt);
}
