package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implemented by objects encapsulating a supported protocol version on the pen.
 * 
 */
public interface ClientProtocolDriver {
  /**
   * Retrieves the protocol version of concern.
   *
   * @return Protocol version
   */
  ProtocolVersion getVersion();

  /**
   * Creates an empty request for the specified service address.
   *
   * @param triggerPidgetAddress Pidget address that triggered the request
   *
   * @return Pen request
   */
  RequestEncoder createRequestEncoder(PidgetAddress triggerPidgetAddress);

  /**
   * Creates a ResponseDecoder by parsing the given response.
   *
   * @param data Stream from which data is to be read
   *
   * @return The parsed response, wrapped in a ResponseDecoder.
   *
   * @exception IOException if an I/O related problem occurs
   * @exception MiladorException if the response admits to being something
   * other than a version-specific protocol response.
   */
  ResponseDecoder createResponseDecoder(InputStream data)
      throws IOException, MiladorException;

  /**
   * Creates an empty ProtocolPage suitable for populating.
   *
   * @param pageAddress Page address of page in question
   *
   * @return Empty page object
   */
  ProtocolPage createPage(PageAddress pageAddress);
}
