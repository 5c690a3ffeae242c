package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Event package for NittaSensorDevice.
 **/

public interface NittaSensorDeviceEventListener extends IT3DEventListener {
     /**
      * Called once per notice with the centre of force and the total pressure.
      */
     public void nittaSensorDeviceDataReceived(NittaSensorDeviceEvent ev);

}//end of NittaSensorDeviceEventListener.java
