/*
 * Per-hand event carrying a three-level float array of joint transforms, stored by reference as
 * passed.
 */
package org.sytevan.deviceIO;

public class GloveJointTransformEvent extends GloveDeviceEvent {
	public float[][][] jointTransform;

	public GloveJointTransformEvent(Object source, int handID, float[][][] jointTransform) {
		super(source, handID);
		this.jointTransform = jointTransform;
	}
}
