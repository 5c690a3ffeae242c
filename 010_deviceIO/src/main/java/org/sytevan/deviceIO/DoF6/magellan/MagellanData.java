/*
 * Holds the latest device state that Magellan writes: six clamped axis values and nine button
 * flags.
 */
package org.sytevan.deviceIO.DoF6.magellan;

import org.sytevan.deviceIO.serial.SerialDeviceData;

public class MagellanData implements SerialDeviceData {
	public int[] pos; // from -500 - 500
	public boolean[] btn;
	
	public MagellanData() {
		pos = new int[6];
		btn = new boolean[9];
	}	
}
