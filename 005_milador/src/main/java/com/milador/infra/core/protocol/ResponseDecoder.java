package com.milador.infra.core.protocol;

import java.util.Iterator;

/**
 * Provides access to the data of a protocol response.
 * <p>
 * Contains a number of instructions which are to be performed by the client
 * after server is finished.
 * </p>
 * 
 */
public interface ResponseDecoder {

  /**
   * Provides the instructions of this response, i.e. the actions to be
   * performed by the client.
   *
   * @return Iterator of instruction objects representing
   * the connected instructions
   */
  Iterator getInstructions();

  /**
   * Returns an iterator with the items for the outbox.
   * <p>
   * Any item not directly applicable in the current version should be converted
   * to equivalents if possible.
   * </p>
   * @return Iterator with items to go into outbox
   */
  Iterator getOutboxItems();

  /**
   * A verbatim description of the content of the response, mostly useful for
   * debug purposes.
   *
   * @return String with response data
   */
  String toString();
}
