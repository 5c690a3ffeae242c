package org.sytevan.deviceIO;

/**
 * Special type of <code>HumanHandDeviceStatusEvent</code> containing
 * error message .
 *
 * @see HumanHandDeviceStatusEventListener
 */
public class HumanHandErrorMessageEvent extends HumanHandDeviceStatusEvent {

    /**
     * Holds the text exactly as given; it may be null.
     */
    public String message;

    /**
     * The error message is stored unchanged.
     */
    public HumanHandErrorMessageEvent(Object source, String errorMessage) {
        super(source);
        message = errorMessage;
    }
}
