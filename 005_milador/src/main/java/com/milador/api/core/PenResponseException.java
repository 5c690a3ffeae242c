package com.milador.api.core;

/**
 * Core-side failure; the com.milador.api class of this name wraps it.
 */
public class PenResponseException extends APIException {

  public PenResponseException(String reason) {
    super(reason);
  }

  public PenResponseException(String reason, Exception originator) {
    super(reason, originator);
  }

}
