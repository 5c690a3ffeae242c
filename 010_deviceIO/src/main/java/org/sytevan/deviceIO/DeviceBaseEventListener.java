package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * This interface defines methods which notifies the change in
 * DeviceBase
 *
 */

public interface DeviceBaseEventListener extends IT3DEventListener {

/**
 * Receives the type of the device.
 *
 * @param type a string containing the type of the device. 
 */
public void typeReceived(String type);

/**
 * Receives the name of the device
 *
 * @param name a string containing the name of the device. 
 */
public void nameReceived(String name);

/**
 * Receives the version of the device
 *
 * @param version a string containing the version of the device.
 */

public void versionReceived(String version);

/**
 * Receives the vendor of the device
 *
 * @param vendor a string containing the vendor of the device.
 */

public void vendorReceived(String vendor);

/**
 * Receives the description of the device
 *
 * @param description a string containing the description of the device.
 */
public void descriptionReceived(String description);

/**
 * Receives the IP address range of multicast for data  
 *
 * @param multicastIPAddressRange a string containing the IP address range of multicast
 */
public void multicastIPAddressRangeReceived(String multicastIPAddressRange);

/**
 * Receives the period of data notice in mili second 
 *
 * @param dataNoticeInterval the period of data notice in miliseconds
 */
public void dataNoticeIntervalReceived(long dataNoticeInterval);

/**
 * Receives the period of alive notice in mili second 
 *
 * @param aliveNoticeInterval the period of alive notice in milliseconds
 */
public void aliveNoticeIntervalReceived(long aliveNoticeInterval);

/**
 * Receives expiry period of device-in-use invalidation in mili second
 *
 * @param expiryPeriodOfInUse the expiry period of device-in-use invalidation in milliseconds
 */
public void expiryPeriodOfInUseReceived(long expiryPeriodOfInUse);

/**
 * Receives the maximum number of hops for multicast operation 
 *
 * @param multicastMaximumHopCount the maximum number of hops for multicast operation
 */
public void multicastMaximumHopCountReceived(int multicastMaximumHopCount);

}
