/*
 * Core exception for a missing property, carrying a reason and optionally an originating
 * exception.
 */
package com.milador.api.core;

public class NoSuchPropertyException extends APIException {

  public NoSuchPropertyException(String reason) {
    super(reason);
  }

  public NoSuchPropertyException(String reason, Exception originator) {
    super(reason, originator);
  }

}
