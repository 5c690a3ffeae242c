/*
 * Carries one hand calibration set as a plain IDL struct: three grid counts, two three-level
 * arrays of points, and five float arrays of glove angle values. It travels as the data argument
 * of calibrationDataNotice and addCalibrationData, and its holder sends it through
 * HumanHandCalibrationDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class HumanHandCalibrationData
	implements IDLEntity
{        
	public int numberOfGridX = 0;
	public int numberOfGridY = 0;
	public int numberOfGridZ = 0;
	/**
	 * Nothing in this class ties the array extents to numberOfGridX, numberOfGridY or
	 * numberOfGridZ, so whoever fills the arrays must keep them consistent.
	 */
	public Point3f[][][] samplePoint = null;
	public Point3f[][][] measuredPoint = null;
	public float[] gloveAngleOffset = null;
	public float[] gloveAngleGain = null;
	public float[] gloveAngleWhenFlatten = null;
	public float[] gloveAngleWhenFist = null;
	public float[] gloveAngleWhenOKSign = null;

	public HumanHandCalibrationData ()
	{
	}

	public HumanHandCalibrationData (
		int _numberOfGridX,
		int _numberOfGridY,
		int _numberOfGridZ,
		Point3f[][][] _samplePoint,
		Point3f[][][] _measuredPoint,
		float[] _gloveAngleOffset,
		float[] _gloveAngleGain,
		float[] _gloveAngleWhenFlatten,
		float[] _gloveAngleWhenFist,
		float[] _gloveAngleWhenOKSign)
	{
		// Each argument is stored as given, so the arrays stay shared with the caller and are not
		// copied.
		numberOfGridX = _numberOfGridX;
		numberOfGridY = _numberOfGridY;
		numberOfGridZ = _numberOfGridZ;
		samplePoint = _samplePoint;
		measuredPoint = _measuredPoint;
		gloveAngleOffset = _gloveAngleOffset;
		gloveAngleGain = _gloveAngleGain;
		gloveAngleWhenFlatten = _gloveAngleWhenFlatten;
		gloveAngleWhenFist = _gloveAngleWhenFist;
		gloveAngleWhenOKSign = _gloveAngleWhenOKSign;
	}

}
