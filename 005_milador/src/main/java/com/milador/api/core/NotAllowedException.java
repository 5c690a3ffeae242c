/*
 * Core exception for a disallowed operation, carrying a reason and optionally an originating
 * exception.
 */
package com.milador.api.core;

public class NotAllowedException extends APIException {

  public NotAllowedException(String reason) {
    super(reason);
  }

  public NotAllowedException(String reason, Exception originator) {
    super(reason, originator);
  }

}
