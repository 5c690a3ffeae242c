/*
 * Wraps a failure reason, and optionally the exception that caused it, in a MiladorException
 * subtype that exposes both.
 */
package com.milador.api.core;

import com.milador.util.MiladorException;

public class APIException extends MiladorException {

  public APIException(String reason) {
    super(reason);
  }

  public APIException(String reason, Exception originator) {
    super(reason, originator);
  }

  public Exception getOriginator() {
    return super.getOriginator();
  }

  public String getInfo() {
    return reason;
  }

}
