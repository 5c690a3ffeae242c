package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

/**
 * Signals a bad pen request.
 * 
 */
public class BadPenRequestException
    extends MiladorException {
  /**
   * Creates a new BadPenRequestException object.
   *
   * @param msg Description of fault
   */
  public BadPenRequestException(String msg) {
    // The message is passed through unchanged, with no prefix added.
    super(msg);
  }
}
