/*
 * Core exception for an unknown area, carrying a reason and optionally an originating exception.
 */
package com.milador.api.core;

public class NoSuchAreaException extends APIException {

  public NoSuchAreaException(String reason) {
    super(reason);
  }

  public NoSuchAreaException(String reason, Exception originator) {
    super(reason, originator);
  }

}
