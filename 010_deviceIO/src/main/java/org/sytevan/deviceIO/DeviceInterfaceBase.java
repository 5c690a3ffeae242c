package org.sytevan.deviceIO;

import java.util.Properties;

/**
 * The base model interface that basic device interfaces should implement.
 */

public interface DeviceInterfaceBase {

  /**
   * Returns the properties of this device object  
   *
   * @return the properties of this device object
   */
  public Properties getProperties();
 
  /**
   * Sets the properties of this device object
   *
   * @param properties properties which will be set on this device object
   */
  public void setProperties(Properties properties);

  /**
   * Initializes this device object
   */
  public void initialize() ;

  /**
   * Terminates this device object
   */
  public void terminate();

}
