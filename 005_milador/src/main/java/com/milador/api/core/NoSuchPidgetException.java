/*
 * Core exception for an unknown pidget, carrying a reason and optionally an originating exception.
 */
package com.milador.api.core;

public class NoSuchPidgetException extends APIException {

  public NoSuchPidgetException(String reason) {
    super(reason);
  }

  public NoSuchPidgetException(String reason, Exception originator) {
    super(reason, originator);
  }

}
