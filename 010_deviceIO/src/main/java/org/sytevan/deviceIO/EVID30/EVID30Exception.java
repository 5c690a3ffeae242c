/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package org.sytevan.deviceIO.EVID30;

/**
 * EVID30ソフト内例外
 */
public class EVID30Exception extends RuntimeException {

  public EVID30Exception(String message) {
    super(message);
  }
}
