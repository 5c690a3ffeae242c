package org.sytevan.deviceIO;

/**
 *
 * Special type of <code>HumanHandDeviceEvent</code> containing
 * Joint Tranform of a human hand.
 *
 */
public class HumanHandJointTransformEvent
        extends HumanHandDeviceEvent {

    /**
     * Holds the caller's nested arrays themselves; nothing is copied and the shape is not checked.
     */
    public float jointTransform[][][];

    public HumanHandJointTransformEvent(Object source,
            int side, float jointTransform[][][]) {
        super(source, side);
        this.jointTransform = jointTransform;
    }
}
