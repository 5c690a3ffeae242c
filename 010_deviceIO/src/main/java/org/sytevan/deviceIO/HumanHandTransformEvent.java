package org.sytevan.deviceIO;

/**
 *
 * Special type of <code>HumanHandDeviceEvent</code> containing
 * Hand Tranform of a human hand.
 *
 */
public class HumanHandTransformEvent
        extends HumanHandDeviceEvent {

    /**
     * Holds the caller's array itself; nothing is copied and the size is not checked.
     */
    public float handTransform[][];

    public HumanHandTransformEvent(Object source,
            int side, float handTransform[][]) {
        super(source, side);
        this.handTransform = handTransform;
    }
}
