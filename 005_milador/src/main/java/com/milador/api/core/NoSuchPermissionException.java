/*
 * Core exception for a missing permission, carrying a reason and optionally an originating
 * exception.
 */
package com.milador.api.core;

public class NoSuchPermissionException extends APIException {

  public NoSuchPermissionException(String reason) {
    super(reason);
  }

  public NoSuchPermissionException(String reason, Exception originator) {
    super(reason, originator);
  }

}
