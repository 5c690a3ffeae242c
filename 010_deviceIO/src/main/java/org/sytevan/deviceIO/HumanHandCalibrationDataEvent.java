/*
 * Status event bundling one calibration set named by id. It holds sample and measured Point3f
 * arrays, plus float arrays for angle offset, gain, and the fist, flat and OK-sign poses.
 */
package org.sytevan.deviceIO;

import javax.vecmath.Point3f;

public class HumanHandCalibrationDataEvent extends HumanHandDeviceStatusEvent {
	public String id;

	public Point3f[][][] samplePoint;

	public Point3f[][][] measuredPoint;

	public float[] gloveAngleOffset;

	public float[] gloveAngleGain;

	public float[] gloveAngleWhenFist;

	public float[] gloveAngleWhenFlatten;

	public float[] gloveAngleWhenOKSign;

	/**
	 * Each array is stored by reference with no null or length checks, so later changes by the
	 * caller show through this event.
	 */
	public HumanHandCalibrationDataEvent(Object source, String id, Point3f[][][] samplePoint, Point3f[][][] measuredPoint, float[] gloveAngleOffset, float[] gloveAngleGain, float[] gloveAngleWhenFist, float[] gloveAngleWhenFlatten, float[] gloveAngleWhenOKSign) {
		super(source);
		this.id = id;
		this.samplePoint = samplePoint;
		this.measuredPoint = measuredPoint;
		this.gloveAngleOffset = gloveAngleOffset;
		this.gloveAngleGain = gloveAngleGain;
		this.gloveAngleWhenFist = gloveAngleWhenFist;
		this.gloveAngleWhenFlatten = gloveAngleWhenFlatten;
		this.gloveAngleWhenOKSign = gloveAngleWhenOKSign;
	}
}
