/*
 * Registers the version 1.0 drivers with SecureProtocolDriverFinder, one method per role: lookup
 * or application, server or client. Each call installs a new driver instance, and setAsDefault is
 * passed through unchanged to decide whether that driver becomes the default for its role.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.SecureProtocolDriverFinder;

public class SecureProtocol {
    public static void installLookupServer(boolean setAsDefault) {
        SecureProtocolDriverFinder.installLookupServerProtocolDriver(new LookupServerProtocolDriverImpl(), setAsDefault);
    }

    public static void installApplicationServer(boolean setAsDefault) {
        SecureProtocolDriverFinder.installApplicationServerProtocolDriver(new ApplicationServerProtocolDriverImpl(), setAsDefault);
    }

    public static void installLookupClient(boolean setAsDefault) {
        SecureProtocolDriverFinder.installLookupClientProtocolDriver(new LookupClientProtocolDriverImpl(), setAsDefault);
    }

    public static void installApplicationClient(boolean setAsDefault) {
        SecureProtocolDriverFinder.installApplicationClientProtocolDriver(new ApplicationClientProtocolDriverImpl(), setAsDefault);
    }
}
