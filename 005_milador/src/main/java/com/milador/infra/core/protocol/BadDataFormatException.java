package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

/**
 * Signals that data does not conform to the format.
 * 
 */
public class BadDataFormatException extends MiladorException {

  /**
   * Creates a new BadDataFormatException object.
   *
   * @param details Description of what was wrong.
   */
  public BadDataFormatException(String details) {
    // The details are wrapped in parentheses after a fixed prefix, so a null details string shows
    // as "(null)".
    super("Bad data format (" + details + ")");
  }
}
