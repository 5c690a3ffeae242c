/*
 * Unchecked, so NittaSensor callers need no throws clause for device errors.
 */
package org.sytevan.deviceIO.nittaSensor;

public class NittaSensorException extends RuntimeException {

  public NittaSensorException(){
  }

  public NittaSensorException(final String message) {
    super(message);
  }

}
