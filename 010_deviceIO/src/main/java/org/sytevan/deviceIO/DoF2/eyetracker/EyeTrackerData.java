package org.sytevan.deviceIO.DoF2.eyetracker;

import org.sytevan.deviceIO.serial.SerialDeviceData;

/**
 * EyeTracker local class
 */
public class EyeTrackerData implements SerialDeviceData
{
	/**
	 * Unsigned 16-bit values from 0 to 65535, decoded from the eye tracker reply.
	 */
	public int PUPIL;
	public int EYE_H;		// horizontal direction
	public int EYE_V;		// vertical direction
}
