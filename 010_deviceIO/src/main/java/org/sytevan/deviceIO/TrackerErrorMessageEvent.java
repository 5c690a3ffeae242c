/*
 * Tracker status event that adds an error message string to its source.
 */
package org.sytevan.deviceIO;

public class 
TrackerErrorMessageEvent extends TrackerDeviceStatusEvent {

	public String message;

	public TrackerErrorMessageEvent(Object source,String message) {
		super(source);
		this.message = message;
	}
}
