package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * <p>
 * Listener for the PHANToM device event, which sends PHANToM device
 * data received from remote PHANToM device manager.
 * The device data received from the network is passed to the
 * phantomDeviceDataReceived method using the parameter, PHANToMDeviceEvent.
 * The PHANToMDeviceEvent is explained in the below.
 * </p>
 * @see PHANToMDeviceEvent
 * <br>
 * 
 */
public interface PHANToMDeviceEventListener extends IT3DEventListener
{
  /**
   * <p>
   * The phantomDeviceDataReceived method receives PHANToM device data from
   * network which is sent by the PHANToM device manager in the remote
   * host.
   * </p>
   * @param ev PHANToMDeviceEvent
   * @see PHANToMDeviceEvent
   */
  public void phantomDeviceDataReceived(PHANToMDeviceEvent ev);
}
