/*
 * Status event carrying a text message, stored as given with no null check.
 */
package org.sytevan.deviceIO;

public class GloveErrorMessageEvent extends GloveDeviceStatusEvent {
	public String message;

	public GloveErrorMessageEvent(Object source, String message) {
		super(source);
		this.message = message;
	}
}
