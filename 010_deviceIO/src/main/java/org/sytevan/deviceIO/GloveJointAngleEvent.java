/*
 * Per-hand event carrying a float array of joint angles, kept by reference.
 */
package org.sytevan.deviceIO;

public class GloveJointAngleEvent extends GloveDeviceEvent {
	public float[] angle;

	public GloveJointAngleEvent(Object source, int handID, float[] angle) {
		super(source, handID);
		this.angle = angle;
	}
}
