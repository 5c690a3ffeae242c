package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.Button;

/*
 * This class is a implementation of 'Button' IDL.
 */

public class DeviceButton {

  public boolean pressed = false;
  /**
   * Whether the button state changed since the previous report.
   */
  public boolean changed = false;

public DeviceButton() {
  super();
  pressed = false;
  changed = false;
} // of constructor DeviceButton

public DeviceButton(boolean pressed, boolean changed) {
  super();
  this.pressed = pressed;
  this.changed = changed;
} // of constructor DeviceButton

/**
 * Copies the state from an IDL Button value.
 */
public DeviceButton(Button button) {
  super();
  pressed = button.pressed;
  changed = button.changed;
    } // of constructor DeviceButton

} // of DeviceButton
