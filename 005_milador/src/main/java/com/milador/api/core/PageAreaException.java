/*
 * Core exception for page area errors, carrying a reason and optionally an originating exception.
 */
package com.milador.api.core;

public class PageAreaException extends APIException {

  public PageAreaException(String reason) {
    super(reason);
  }

  public PageAreaException(String reason, Exception originator) {
    super(reason, originator);
  }

}
