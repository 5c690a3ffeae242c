package org.sytevan.deviceIO;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.sytevan.deviceIO.IO.DeviceDescriptor;

/**
 * Holds one DeviceEntry per device, keyed by the entry (equal for the same type, name and
 * address); entering the device again replaces its entry and refreshes its update time.
 */
class DeviceTable extends Hashtable {

	DeviceEntry get( DeviceDescriptor dev) {
		DeviceEntry key = new DeviceEntry();
		key.device = dev;
		return (DeviceEntry) super.get( key);
	}

	DeviceEntry enter(DeviceDescriptor dev, boolean selected) {
		DeviceEntry de = new DeviceEntry();
		de.device = dev;
		de.selected = selected;
		de.updated = new Date();
		// Keyed by the entry, whose equals compares type, name and address, so a device that
		// notices again replaces its entry instead of adding one.
		put(de, de);
		return de;
	}

	/**
	 * Returns null rather than an empty array when no entry matches.
	 */
	DeviceDescriptor[] selectedDevices( String deviceType,
			    	    	String deviceName,
				    	Date timestamp) {
		Vector vector = new Vector();
		DeviceDescriptor result[] = null;
		for(Enumeration e = this.elements();
				e.hasMoreElements();
				) {
			DeviceEntry de = (DeviceEntry) e.nextElement();
			if( de.match( deviceType, deviceName, timestamp)) {
				vector.addElement( de);
			}
		}
		int size = vector.size();
		if( size > 0) {
			result = new DeviceDescriptor[size];
			for( int i = 0; i < size; i++) {
				DeviceEntry de = (DeviceEntry) vector.get( i);
				result[i] = de.device;
			}
		}
		return result;
	}

	/**
	 * Returns null when no entry matches.
	 */
	DeviceEntry selecteOneDevice( String deviceType,
			    	    	String deviceName) {
		DeviceEntry de = null;
		for(Enumeration e = this.elements();
				e.hasMoreElements();
				) {
			de = (DeviceEntry) e.nextElement();
			if( de.match( deviceType, deviceName)) {
				return de;
			}
		}
		return null;
	}
}
