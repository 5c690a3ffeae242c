package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;

/**
 * Encapsulates the data contained in a protocol page.
 * 
 */
public interface ProtocolPage {

  /** Bit used to signal that strokes have been filtered out. */
  public static final byte FILTERED_BIT = (byte) 0x01;
  /** Bit used to signal a size overflow. */
  public static final byte SIZE_OVERFLOW_BIT = (byte) 0x80;

  /**
   * Returns the page address of this page.
   *
   * @return Page address
   */
  PageAddress getPageAddress();

  /**
   * Retrieves the value associated with the specified pidget index.
   *
   * @param pidgetIndex Pidget on the page the value of which is requested
   *
   * @return Value associated with specified pidget
   *
   * @exception ValueNotFoundException Thrown if no value is associated with
   * the requested pidget.
   */
  Value getPidget(short pidgetIndex) throws ValueNotFoundException;

  /**
   * Returns the short indices of all pidgets associated with this page.
   *
   * @return List of pidget indices for this page
   */
  Short[] getPidgetIds();

  /**
   * Inserts a pidget, with its associated value, into the page.
   *
   * @param pidgetIndex Pidget index
   * @param pidgetValue The pidget value
   */
  void putPidget(short pidgetIndex, Value pidgetValue);

  /**
   * Tells if this page has strokes data or not.
   *
   * @return <code>true</code> if strokes present, otherwise <code>false</code>
   */
  boolean hasStrokesData();

  /**
   * Puts the supplied strokes in the page.
   *
   * @param strokesData Stream with strokes
   * @param flags  Flags for strokes
   */
  void putStrokesData(byte[] strokesData, byte flags);

  /**
   * Retrieves the data from this page, or null if none present.
   *
   * @return Data for this page or null
   */
  byte[] getStrokesData();

  /**
   * Returns any flags set on this page.
   *
   * @return Flags
   */
  byte getFlags();

  /**
   * Gets a textual description of the page, intended for debug uses.
   *
   * @return Page description
   */
  String toString();
}
