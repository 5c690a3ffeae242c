/*
 * Registers the six driver implementations of this package, lookup, application and inter-PLS for
 * both server and client, with SecureProtocolDriverFinder. Each method builds a fresh driver on
 * every call and passes asDefault through unchanged, so calling one twice hands over a second
 * instance.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.SecureProtocolDriverFinder;

public class SecureProtocol {

    /**
     * asDefault is forwarded as is, and its effect is decided by the finder.
     */
    public static void installLookupServer(boolean asDefault) {
        SecureProtocolDriverFinder.installLookupServerProtocolDriver(new LookupServerProtocolDriverImpl(), asDefault);
    }
    
    public static void installApplicationServer(boolean asDefault) {
        SecureProtocolDriverFinder.installApplicationServerProtocolDriver(new ApplicationServerProtocolDriverImpl(), asDefault);
    }
    public static void installInterPlsServer(boolean asDefault) {
        SecureProtocolDriverFinder.installInterPlsServerProtocolDriver(new InterPlsServerProtocolDriverImpl(), asDefault);
        
    }
    
    public static void installLookupClient(boolean asDefault) {
        SecureProtocolDriverFinder.installLookupClientProtocolDriver(new LookupClientProtocolDriverImpl(), asDefault);
    }
    
    public static void installApplicationClient(boolean asDefault) {
        SecureProtocolDriverFinder.installApplicationClientProtocolDriver(new ApplicationClientProtocolDriverImpl(), asDefault);
    }
    public static void installInterPlsClient(boolean asDefault) {
        SecureProtocolDriverFinder.installInterPlsClientProtocolDriver(new InterPlsClientProtocolDriverImpl(), asDefault);
        
    }
}
