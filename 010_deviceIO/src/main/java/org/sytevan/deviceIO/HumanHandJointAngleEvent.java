package org.sytevan.deviceIO;

/**
 * Special type of <code>HumanHandDeviceEvent</code> containing
 * joint angles of a human hand.
 */
public class HumanHandJointAngleEvent extends HumanHandDeviceEvent {

    /**
     * Holds the caller's array itself, so later changes to that array show through this event.
     */
    public float angle[];

    public HumanHandJointAngleEvent(Object source, int side, float angle[]) {
        super(source, side);
        this.angle = angle;
    }
}
