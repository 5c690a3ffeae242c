package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

/**
 * Super class for human hand device status events.
 */
public class HumanHandDeviceStatusEvent extends IT3DEvent {

    /**
     * Base type for the status events delivered to HumanHandDeviceStatusEventListener.
     */
    public HumanHandDeviceStatusEvent(Object source) {
        super(source);
    }
}
