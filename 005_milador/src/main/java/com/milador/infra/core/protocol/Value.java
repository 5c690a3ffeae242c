package com.milador.infra.core.protocol;

import java.io.Serializable;

/**
 * Most basic element in a protocol message.
 *
 * <p>
 * Values have a data type and can be accessed in a number of ways (depending on the data type).
 * Referencing a value as being of the "wrong" type results in a <code>WrongTypeException</code>
 * being thrown.
 * </p>
 *
 */
public interface Value
    extends Serializable {

  /**
   * Retrieves the value of the type as a boolean.
   *
   * @return Boolean representation of value
   *
   * @exception WrongTypeException if value cannot map to a boolean
   */
  boolean booleanValue() throws WrongTypeException;

  /**
   * Retrieves the value of the type as a short.
   *
   * @return Short representation of value
   *
   * @exception WrongTypeException if value cannot map to a short
   */
  short shortValue() throws WrongTypeException;

  /**
   * Retrieves the value of the type as a int.
   *
   * @return Integer representation of value
   *
   * @exception WrongTypeException if value cannot map to a integer
   */
  int intValue() throws WrongTypeException;

  /**
   * Retrieves the value of the type as a long.
   *
   * @return Long representation of value
   *
   * @exception WrongTypeException if value cannot map to a long
   */
  long longValue() throws WrongTypeException;

  /**
   * Retrieves the value of the type as a byte.
   *
   * @return Byte representation of value
   *
   * @exception WrongTypeException if value cannot map to a byte value
   */
  byte byteValue() throws WrongTypeException;

  /**
   * Retrieves the value of the type as a String.
   *
   * @return String representation of value
   *
   * @exception WrongTypeException if value cannot map to a String
   */
  String unicodeValue() throws WrongTypeException;

  /**
   * Returns a clone of a composite value fetched from this value.
   *
   * @return Clone of the composite member as an array of values
   *
   * @exception WrongTypeException if value cannot map to a collection of
   * values
   */
  Value[] arrayValue() throws WrongTypeException;

  /**
   * Returns a clone of binary data fetched from this value.
   *
   * @return Clone of binary data
   *
   * @exception WrongTypeException if value cannot map to a binary data value
   */
  public byte[] binaryValue() throws WrongTypeException;

  /** {@inheritDoc} */
  public abstract boolean equals(Object obj);

  /** {@inheritDoc} */
  public abstract int hashCode();

  /**
   * Returns the value as a Java object.
   *
   * @return Object representation of value
   */
  public Object asObject();

  /**
   * Retrieves the type of the value.
   *
   * <p>
   * Type is retrieved using predefined constants in <code>ValueType</code>.
   * </p>
   *
   * @return Type of value
   */
  byte getType();

  /**
   * Returns a string representation of this value.
   *
   * @return String representation
   *
   * @see com.milador.infra.core.protocol.ValueFactory#fromString
   */
  String toString();

}
