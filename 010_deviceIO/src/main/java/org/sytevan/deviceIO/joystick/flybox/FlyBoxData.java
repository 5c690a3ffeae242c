/*
 * Fields that FlyBox.convertData rewrites on each update: five axes from analog channels 0–4,
 * scaled into [-1, 1), and nine flags taken from bits 0–8 of the digital word.
 */
package org.sytevan.deviceIO.joystick.flybox;

import org.sytevan.deviceIO.serial.SerialDeviceData;

/**
 * Data structure for the FlyBox device
 */

public class FlyBoxData implements SerialDeviceData {

	/* Members */
	public float  LAT	=0.0f;
	public float  LONG	=0.0f;
	public float  YAW   =0.0f;
	public float  LLEV	=0.0f;
	public float  RLEV	=0.0f;
	public boolean TLTOG=false,
			       TRTOG=false,
			       MLTOG=false,
			       MRTOG=false,
			       LLTOG=false,
			       LRTOG=false,
			       LBTN	=false,
			       RBTN	=false,
    				   TRGBTN=false;
}
