/*
 * An APIException carrying a reason, optionally with the exception that caused it.
 */
package com.milador.api.core;

public class WrongTypeException extends APIException {

  public WrongTypeException(String reason) {
    super(reason);
  }

  public WrongTypeException(String reason, Exception originator) {
    super(reason, originator);
  }

}
