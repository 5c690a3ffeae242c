package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

/**
 * Signals that no driver is installed for a pen protocol version.
 */
public class UnsupportedProtocolException extends MiladorException {

  public UnsupportedProtocolException(ProtocolVersion version) {
    // The version appears in the message through its toString.
    super("Unsupported protocol version (" + version + ")");
  }
}
