/*
 * Base event for hand-device notices that carries RIGHT_HAND (1) or LEFT_HAND (2); the constructor
 * throws IllegalArgumentException for any other value.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

/**
 * <p>Title: IT3DExtension HumanHandDevice API</p> 
 */

public class HumanHandDeviceEvent extends IT3DEvent {
  
  public static final int RIGHT_HAND = 1;
  public static final int LEFT_HAND = 2;
  
  public int handType;
  
  public HumanHandDeviceEvent(Object source, int handType) {
    super(source);
    if (!(handType == RIGHT_HAND || handType == LEFT_HAND))
      throw new IllegalArgumentException("hand type");
    this.handType = handType;
  }
  
}//end of class HumanHandDeviceEvent
