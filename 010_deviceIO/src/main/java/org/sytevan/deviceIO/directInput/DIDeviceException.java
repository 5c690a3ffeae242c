/*
 * Unchecked exception DIDevice throws when its native window or device fails.
 */
package org.sytevan.deviceIO.directInput;

public class DIDeviceException extends RuntimeException {

    public DIDeviceException() {
        super();
    };
    
    public DIDeviceException(String mess) {
        super(mess);
    }
}
