package com.milador.infra.core.protocol;

import java.io.IOException;
import java.util.Iterator;

/**
 * Used to assemble responses for this pen protocol version.
 * 
 */
public interface ResponseEncoder {

  /**
   * Adds an instruction to this response.
   *
   * @param instruction Instruction to be added
   *
   * @exception IOException if I/O error occurs
   * @exception BadDataFormatException if data fed to the response encoder
   * does not satisfy the requirements of the current protocol version
   * @exception WrongTypeException if a value holds data of an unexpected type
   *
   */
  void put(Instruction instruction)
      throws IOException, BadDataFormatException, WrongTypeException;

  /**
   * Creates an Instruction instance for this protocol version.
   *
   * @param instructionId Instruction id
   * @param parameters Instruction parameters
   *
   * @return Instruction instance
   */
  Instruction createInstruction(short instructionId, Value[] parameters);

  /**
   * Inserts a protocol response into this response.
   *
   * @param response ResponseEncoder to be inserted
   *
   * @exception IOException if I/O error occurs
   * @exception BadDataFormatException if data fed to the response encoder
   * does not satisfy the requirements of the current protocol version
   * @exception WrongTypeException if a value holds data of an unexpected type
   */
  void put(ResponseEncoder response)
      throws IOException, BadDataFormatException, WrongTypeException;

  /**
   * Adds an item to the outbox, for future feedback.
   *
   * @param item Item to be added
   *
   * @exception IOException if I/O problems occurs
   * @exception BadDataFormatException if data does not conform to expectations
   * @exception WrongTypeException if a value holds data of an unexpected type
   */
  void put(OutboxItem item)
      throws IOException, BadDataFormatException, WrongTypeException;

  /**
   * Returns an iterator with the instructions of this response object.
   *
   * @return Iterator with instructions
   */
  Iterator getInstructions();

  /**
   * Encodes this response object into a data buffer.
   *
   * @return Buffer with the encoded data
   *
   * @exception IOException if I/O error occurs
   */
  byte[] encode()
      throws IOException;

  /**
   * A verbatim description of the current content of the response, mostly
   * useful for debug purposes.
   *
   * @return String with response data
   */
  String toString();
}
