package org.sytevan.deviceIO;

/**
 * Special type of <code>HumanHandDeviceStatusEvent</code> telling which hand is used.
 */
public class HumanHandHandTypeEvent extends HumanHandDeviceStatusEvent {

    /**
     * The constructor does not check this value, so it may be something other than RIGHT_HAND or
     * LEFT_HAND.
     */
    public int handType;
    // Values for handType.
    public final static int RIGHT_HAND = 1;
    public final static int LEFT_HAND = 2;

    public HumanHandHandTypeEvent(Object source, int handType) {
        super(source);
        this.handType = handType;
    }
}
