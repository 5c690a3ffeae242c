/*
 * Registers a new server or client driver with ProtocolDriverFinder, passing asDefault through
 * unchanged; each call creates a fresh driver instance.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolDriverFinder;

public class Protocol {
  public static void installServer(final boolean asDefault) {
    ProtocolDriverFinder.installServerProtocolDriver(new ServerProtocolDriverImpl(), asDefault);
  }

  public static void installClient(final boolean asDefault) {
    ProtocolDriverFinder.installClientProtocolDriver(new ClientProtocolDriverImpl(), asDefault);
  }
}
