/*
 * Calibration record of two float arrays, an offset array and a gain array.
 */
package org.sytevan.deviceIO.IO;

public final class GloveCalibrationData implements org.omg.CORBA.portable.IDLEntity
{
	public float gloveAngleOffset[] = null;
	public float gloveAngleGain[] = null;

	public GloveCalibrationData(){};

	/**
	 * Both arrays are stored by reference without copying, so later changes by the caller show
	 * through.
	 */
	public GloveCalibrationData(float offset[], float gain[])
	{
		gloveAngleOffset = offset;
		gloveAngleGain = gain;
	};
}
