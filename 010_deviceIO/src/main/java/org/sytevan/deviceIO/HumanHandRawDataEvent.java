package org.sytevan.deviceIO;

/**
 * Special type of <code>HumanHandDeviceStatusEvent</code> containing
 * Raw Hand Angle data.
 *
 * @see HumanHandDeviceStatusEventListener
 */
public class HumanHandRawDataEvent extends HumanHandDeviceStatusEvent {

    /**
     * Holds the caller's array itself; nothing is copied.
     */
    public int[] gloveAngleRawData;

    public HumanHandRawDataEvent(Object source, int[] gloveAngleRawData) {
        super(source);
        this.gloveAngleRawData = gloveAngleRawData;
    }
}
