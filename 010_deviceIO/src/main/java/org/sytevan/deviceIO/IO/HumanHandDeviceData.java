/*
 * Holds one hand device sample as an IDL struct: an int hand type, a whole-hand transform, an
 * array of joint transforms, glove angles and feedback values. It is the payload of
 * humanHandDeviceDataNotice.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class HumanHandDeviceData
	implements IDLEntity
{        
	public int handType = 0;
	public Matrix4f handTransform = null;
	public Matrix4f[] jointTransform = null;
	public float[] gloveAngle = null;
	public double[] feedback = null;

	public HumanHandDeviceData ()
	{
	}

	public HumanHandDeviceData (
		int _handType,
		Matrix4f _handTransform,
		Matrix4f[] _jointTransform,
		float[] _gloveAngle,
		double[] _feedback)
	{
		handType = _handType;
		handTransform = _handTransform;
		jointTransform = _jointTransform;
		gloveAngle = _gloveAngle;
		feedback = _feedback;
	}

}
