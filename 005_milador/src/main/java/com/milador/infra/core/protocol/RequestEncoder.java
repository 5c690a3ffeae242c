package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;

import java.io.IOException;

/**
 * Used to construct a protocol request for sending to either server or pen.
 * 
 */
public interface RequestEncoder {

  /**
   * Inserts a property at the request level.
   *
   * @param keyCode Key index to set value for.
   * @param value Value to set
   */
  void putProperty(short keyCode, Value value);

  /**
   * Inserts a page into the request.
   *
   * @param page Page to insert
   */
  void putPage(ProtocolPage page);

  /**
   * Inserts raw strokes data for the specified page into the request.
   *
   * @param pageAddress Page address
   * @param strokesData Stream with strokes
   * @param flags flags associated with this page
   */
  void putStrokesData(PageAddress pageAddress, byte[] strokesData, byte flags);

  /**
   * Inserts a pidget, with its associated value, into the request.
   *
   * @param pidgetAddress Pidget address
   * @param value The pidget value
   */
  void putPidget(PidgetAddress pidgetAddress, Value value);

  /**
   * Returns the address of the trigger pidget of the request.
   *
   * @return Trigger pidget address
   */
  PidgetAddress getTriggerPidgetAddress();

  /**
   * Adds a pidget address to the "pages to fetch" part of the request.
   *
   * @param pidgetAddress Page address to insert
   */
  void putInfoLookupPage(PidgetAddress pidgetAddress);

  /**
   * Generates the data stream for the <code>RequestEncoder</code> object.
   *
   * @return Data buffer representing the encoded request
   *
   * @exception IOException if I/O error occurs
   * @exception BadDataFormatException if data fed to the request encoder
   * does not satisfy the requirements of the current protocol version
   * @exception WrongTypeException if a short value is fed to the encoder,
   * which actually contains data of another data type
   */
  byte[] encode() throws IOException, BadDataFormatException,
                         WrongTypeException;

  /**
   * A verbatim description of the current content of the request, mostly
   * useful for debug purposes.
   *
   * @return String with request data
   */
  String toString();
}
