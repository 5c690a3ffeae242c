/*
 * Holds one known device descriptor with a selection flag and a last-update time. It matches the
 * entry against type and name queries, where "*" accepts any value.
 */
package org.sytevan.deviceIO;

import java.util.Date;

import org.sytevan.deviceIO.IO.DeviceDescriptor;

public class DeviceEntry {
	DeviceDescriptor device;
	boolean selected;
	Date updated;
	public static boolean verboseFlag = false;

/**
 * Sums the hashes of the three fields equals compares, so equal entries hash alike; all three must
 * be non-null.
 */
public int hashCode() {
	return this.device.type.hashCode() + this.device.name.hashCode() + this.device.multicastAddress.hashCode();
} // end of hashCode

public boolean equals(Object obj) {
	boolean result = false;
	if (obj instanceof DeviceEntry) {
		DeviceEntry de = (DeviceEntry) obj;
		result = this.device.multicastAddress.equals(de.device.multicastAddress) && this.device.type.equals(de.device.type) && this.device.name.equals(de.device.name);
	} // end of if

	return result;
} // end of equals

boolean match(String deviceType, String deviceName, Date timestamp) {
	if(DeviceEntry.verboseFlag) {
		System.out.println("deviceType="+deviceType+", deviceName="+deviceName+", timestamp="+timestamp);
		System.out.println("device.type="+device.type+", device.name="+device.name+", updated="+updated);
	}
	boolean result = false;
	// The update time must be strictly after timestamp; an entry updated exactly at timestamp does
	// not match.
	result = (this.device.type.equals(deviceType) || deviceType.equals("*")) && (this.device.name.equals(deviceName) || deviceName.equals("*")) && this.updated.after(timestamp) ;
	return result;
} // end of match

/**
 * Same test without the time check.
 */
boolean match(String deviceType, String deviceName) {
	if(DeviceEntry.verboseFlag) {
		System.out.println("deviceType="+deviceType+", deviceName="+deviceName);
		System.out.println("device.type="+device.type+", device.name="+device.name);
	}
	boolean result = false;
	result = (this.device.type.equals(deviceType) || deviceType.equals("*")) && (this.device.name.equals(deviceName) || deviceName.equals("*")) ;
	return result;
} // end of match

} // end of DeviceEntry
