/*
 * Core exception for format errors, carrying a reason and optionally an originating exception.
 */
package com.milador.api.core;

public class FormatException extends APIException {

  public FormatException(String reason) {
    super(reason);
  }

  public FormatException(String reason, Exception originator) {
    super(reason, originator);
  }

}
