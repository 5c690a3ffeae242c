/*
 * Holds the fixed protocol version, V2_0, that getVersion hands to the drivers.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolVersion;

public class Meta {
  public static ProtocolVersion getVersion() {
    return version;
  }

  private static final ProtocolVersion version = ProtocolVersion.V2_0;
}
