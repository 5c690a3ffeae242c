/*
 * Root of the glove status events here; it carries only the source object.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

public class GloveDeviceStatusEvent extends IT3DEvent {

	public GloveDeviceStatusEvent(Object source) {
		super(source);
	}
}
