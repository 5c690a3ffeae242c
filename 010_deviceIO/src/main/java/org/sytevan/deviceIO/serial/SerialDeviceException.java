package org.sytevan.deviceIO.serial;

/**
 * Super class of all exceptions related with serial readio device.
 */
public class SerialDeviceException extends Exception {
	/**
	 *Constructor.
	 */
	public SerialDeviceException() {
		// This carries no message.
		super();
	}
   
	/**
	 * Constructor.
	 */
	public SerialDeviceException(String mess) {
		// mess is usually the message of the underlying SerialConnectionException.
		super(mess);
	}
}
