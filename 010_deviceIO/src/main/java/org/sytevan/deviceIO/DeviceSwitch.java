/*
 * Holds a switch's pressed and changed flags as public fields, either given directly or copied
 * from a Button.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.Button;

public class DeviceSwitch
{
	public boolean pressed = false;
	public boolean changed  = false;

	public DeviceSwitch() {
		pressed = false;
		changed = false;
	}
	public DeviceSwitch(boolean pressed, boolean changed) {
		this.pressed = pressed;
		this.changed = changed;
	}
	public DeviceSwitch( Button button) {
		pressed = button.pressed;
		changed = button.changed;
	}
}
