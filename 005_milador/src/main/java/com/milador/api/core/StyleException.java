/*
 * An APIException carrying a reason and, optionally, the causing exception.
 */
package com.milador.api.core;

public class StyleException extends APIException {

  public StyleException(String reason) {
    super(reason);
  }

  public StyleException(String reason, Exception originator) {
    super(reason, originator);
  }

}
