package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Callback for objects that receive SwitchEvent deliveries from a switch device.
 */
public interface SwitchEventListener extends IT3DEventListener {

  public void switchDataReceived(SwitchEvent e);

}
