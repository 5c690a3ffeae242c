package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

/**
 * Signals that a reference is made to an object in an object model that does
 * not exist.
 * 
 */
public class UnknownFieldException
    extends MiladorException {

  /**
   * Constructs an exception.
   *
   * @param fieldName Name of the unknown field
   */
  public UnknownFieldException(String fieldName) {
    // The field name is quoted inside a fixed message.
    super("Unknown field '" + fieldName + "'");
  }
}
