package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implemented by objects encapsulating a supported protocol version on the server.
 */
public interface ServerProtocolDriver {

  ProtocolVersion getVersion();

  /**
   * Creates one decoder per request, reading the request data from the given stream.
   */
  RequestDecoder createRequestDecoder(InputStream requestData) throws IOException, MiladorException;

  ResponseEncoder createResponseEncoder() throws IOException;
}
