/*
 * Core exception for page errors, carrying a reason and optionally an originating exception.
 */
package com.milador.api.core;

public class PageException extends APIException {

  public PageException(String reason) {
    super(reason);
  }

  public PageException(String reason, Exception originator) {
    super(reason, originator);
  }

}
