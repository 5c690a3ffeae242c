package com.milador.infra.core.security;

import com.milador.util.MiladorException;

/**
 * Signals that no driver is installed for a secure protocol version.
 */
public class UnsupportedSecureProtocolException extends MiladorException {

  public UnsupportedSecureProtocolException(SecureProtocolVersion version) {
    // The version appears in the message through its toString.
    super("Unsupported secure protocol version (" + version + ")");
  }
}
