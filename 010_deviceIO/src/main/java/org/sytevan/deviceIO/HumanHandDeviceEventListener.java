package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * <p>Title: IT3DExtension HumanHandDevice API</p> 
 */

public interface HumanHandDeviceEventListener extends IT3DEventListener {
  
  /**
   * Called once per data notice for each of the three event subtypes; check the runtime type to
   * tell them apart.
   */
  public void humanHandDeviceDataReceived(HumanHandDeviceEvent data);
  
}//end of interface HumanHandDeviceEventListener
