/*
 * Core exception for failed page creation, carrying a reason and optionally an originating
 * exception.
 */
package com.milador.api.core;

public class PageCreationException extends APIException {

  public PageCreationException(String reason) {
    super(reason);
  }

  public PageCreationException(String reason, Exception originator) {
    super(reason, originator);
  }

}
