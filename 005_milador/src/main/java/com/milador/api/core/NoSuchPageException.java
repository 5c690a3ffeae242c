/*
 * Core exception for an unknown page, carrying a reason and optionally an originating exception.
 */
package com.milador.api.core;

public class NoSuchPageException extends APIException {

  public NoSuchPageException(String reason) {
    super(reason);
  }

  public NoSuchPageException(String reason, Exception originator) {
    super(reason, originator);
  }

}
