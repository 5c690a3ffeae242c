/*
 * Event that hands one DeviceSwitch reading to listeners in its public sw field.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

public class SwitchEvent extends IT3DEvent {

  public DeviceSwitch sw = null;

// Contructor
  public SwitchEvent(Object sourceObj, DeviceSwitch swData) {
		super(sourceObj);
    sw = swData;
  }

}
