package org.sytevan.deviceIO;

/**
 * This exception will be thrown when an error relevant to device operation
 * occurs.
 *
 */
public class DeviceIOException extends Exception {

  public DeviceIOException() {
    super();
  }

  public DeviceIOException(String msg) {
    super(msg);
  }

}
