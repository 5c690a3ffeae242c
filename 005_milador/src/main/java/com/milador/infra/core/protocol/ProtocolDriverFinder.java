package com.milador.infra.core.protocol;

import com.milador.infra.core.protocol.protocol_1_0.Protocol;
import com.milador.util.Log;

import java.util.HashMap;

/**
 * Objects of this class are used to keep track of available "drivers", i.e.
 * classes that encapsulate a specific protocol version, both on the server
 * and client side.
 * <p>
 * It is also responsible for actually installing the installable version
 * drivers on the platform.
 * </p>
 * 
 */
public class ProtocolDriverFinder {

// ------------------
// Private members
// ------------------

  /** Server protocol factories. */
  private static HashMap serverProtocolDrivers = new HashMap();
  /** Client protocol factories. */
  private static HashMap clientProtocolDrivers = new HashMap();

// ------------------
// Initialization
// ------------------
  
  // Static loading of pen protocol
  static {
    // The server drivers are installed when the class loads, with this driver as the default.
    // Client drivers wait until first lookup.
    Protocol.installServer(true);
  }

  /** Client protocols loaded or not? */
  private static boolean clientProtocolsLoaded = false;
  /**
   * This is the fallback used when no driver is registered for a requested version. It stays null
   * until a driver is installed as default.
   */
  private static ServerProtocolDriver defaultServerProtocolDriver;
  private static ClientProtocolDriver defaultClientProtocolDriver = null;
  

// ------------------
// Interface methods
// ------------------

  /**
   * Returns a server protocol driver capable of handling the specified
   * version.
   *
   * @param version Protocol version
   *
   * @return Server protocol driver
   *
   * @exception UnsupportedProtocolException No protocol driver found
   */
  public static ServerProtocolDriver findServerProtocolDriver(ProtocolVersion version)
                                     throws UnsupportedProtocolException {
    ServerProtocolDriver result =
        (ServerProtocolDriver) serverProtocolDrivers.get(version);
    // An unknown version falls back to the default with a warning, so callers may get a driver
    // whose getVersion differs from the request.
    if (result == null) {
      Log.logWarning("Pen protocol: No explicit driver for protocol version '" +
                     version + "' found");
      result = defaultServerProtocolDriver;
    }
    if (result == null) {
      Log.logError("Pen protocol: No explicit driver for protocol version '" +
                   version + "' and no default driver installed");
      throw new UnsupportedProtocolException(version);
    }
    return result;
  }

  /**
   * Returns a client protocol driver capable of handling the specified
   * version.
   *
   * @param version Protocol version
   *
   * @return Client protocol driver
   *
   * @exception UnsupportedProtocolException No protocol driver found
   */
  public static ClientProtocolDriver findClientProtocolDriver(ProtocolVersion version)
                                     throws UnsupportedProtocolException {
    // Install client protocols on first use
    if (!clientProtocolsLoaded) {
      // The client drivers only become the default if none was installed earlier. This check and
      // flag update are not synchronized, unlike the install methods.
      Protocol.installClient(defaultClientProtocolDriver == null);
      // The flag is set after installing, so an exception inside installClient leaves it false and
      // a later call retries.
      clientProtocolsLoaded = true;
    }
    ClientProtocolDriver result =
        (ClientProtocolDriver) clientProtocolDrivers.get(version);
    if (result == null) {
      Log.logWarning("Pen protocol: No explicit driver for protocol version '" +
                     version + "' found");
      result = defaultClientProtocolDriver;
    }
    if (result == null) {
      Log.logError("Pen protocol: No explicit driver for protocol version '" +
                   version + "' and no default driver installed");
      throw new UnsupportedProtocolException(version);
    }
    return result;
  }


  /**
   * Installs a server protocol driver, optionally making it the default one.
   *
   * @param factory Protocol driver to be installed
   * @param useAsDefault <code>true</code> -> This driver is to be used as the default one
   */
  public static synchronized void installServerProtocolDriver(ServerProtocolDriver factory,
                                                              boolean useAsDefault) {
    // Drivers are keyed by version, so installing a second driver for the same version replaces
    // the first.
    serverProtocolDrivers.put(factory.getVersion(), factory);
    // The last driver installed with useAsDefault wins.
    if (useAsDefault) {
      defaultServerProtocolDriver = factory;
    }
    Log.logInformation("Installed server protocol driver for protocol version " + factory.getVersion());
  }

  /**
   * Installs a client protocol driver, optionally making it the default one.
   *
   * @param factory Protocol driver to be installed
   * @param useAsDefault <code>true</code> -> This driver is to be used as the default one
   */
  public static synchronized void installClientProtocolDriver(ClientProtocolDriver factory,
                                                              boolean useAsDefault) {
    clientProtocolDrivers.put(factory.getVersion(), factory);
    if (useAsDefault) {
      defaultClientProtocolDriver = factory;
    }
    Log.logInformation("Installed client protocol driver for protocol version " + factory.getVersion());
  }

}
