/*
 * Core exception for illegal values, carrying a reason and optionally an originating exception.
 */
package com.milador.api.core;

public class IllegalValueException extends APIException {

  public IllegalValueException(String reason) {
    super(reason);
  }

  public IllegalValueException(String reason, Exception originator) {
    super(reason, originator);
  }

}
