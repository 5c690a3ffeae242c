/*
 * Glove sample that bundles a hand type code, a hand matrix, per-joint matrices, angle readings
 * and feedback values.
 */
package org.sytevan.deviceIO.IO;

public final class GloveDeviceData implements org.omg.CORBA.portable.IDLEntity
{
	public int handType = 0;
	public Matrix4f handTransform = null;
	public Matrix4f jointTransform[] = null;
	public float gloveAngle[] = null;
	public double feedback[] = null;

	public GloveDeviceData(){}

	/**
	 * Every argument is stored as given; the arrays and matrices are not copied.
	 */
	public GloveDeviceData(int hand, Matrix4f transform, Matrix4f joints[],
			float angles[], double feedbackValues[])
	{
		handType = hand;
		handTransform = transform;
		jointTransform = joints;
		gloveAngle = angles;
		feedback = feedbackValues;
	};
}
