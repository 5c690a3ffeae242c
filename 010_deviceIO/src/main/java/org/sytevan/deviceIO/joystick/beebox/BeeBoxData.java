/*
 * Fields that BeeBox.convertData overwrites on each update; the three axes lie in [-1, 1).
 */
package org.sytevan.deviceIO.joystick.beebox;

import org.sytevan.deviceIO.serial.SerialDeviceData;

public class BeeBoxData implements SerialDeviceData
{
	/* Members */
	public float  LAT	= 0.0f;
	public float  LONG	= 0.0f;
	public float  LEV	= 0.0f;

	//button read
	public boolean LTOG = false,
				   RTOG	= false,
				   LBTN	= false,
				   RBTN = false;
}
