/*
 * Core exception for failed pen creation, carrying a reason and optionally an originating
 * exception.
 */
package com.milador.api.core;

public class PenCreationException extends APIException {

  public PenCreationException(String reason) {
    super(reason);
  }

  public PenCreationException(String reason, Exception originator) {
    super(reason, originator);
  }

}
