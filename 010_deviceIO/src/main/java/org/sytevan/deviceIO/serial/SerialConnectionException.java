package org.sytevan.deviceIO.serial;

/**
 * Open serial port failed
 */
public class SerialConnectionException extends Exception {
    /**
     * param mess code specify what action was being attempted
     */
    public SerialConnectionException(String mess) {
	// The message names the action that failed.
	super(mess);
    }

    /**
     * Default-Constructor
     */
    public SerialConnectionException() {
	super();
    }

}
