package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.SecureProtocolDriverFinder;

/**
 * Helper class for installation of the security protocol.
 */
public class SecureProtocol {

	/**
	 * Helper method for installation of lookup server.
	 * @param defaultDriver
	 */
	public static void installLookupServer(boolean defaultDriver){
		// This registers the version 2.0 lookup server driver with the finder.
		SecureProtocolDriverFinder.installLookupServerProtocolDriver(new LookupServerProtocolDriverImpl()
																	,defaultDriver);
	}

	/**
	 * Helper method for installation of application server.
	 * @param defaultDriver
	 */
	public static void installApplicationServer(boolean defaultDriver){
		SecureProtocolDriverFinder.installApplicationServerProtocolDriver(new ApplicationServerProtocolDriverImpl()
																	,defaultDriver);
	}

	/**
	 * Helper method for installation of inter pls.
	 * @param defaultDriver
	 */
	public static void installInterPlsServer(boolean defaultDriver){
		// This registers the version 2.0 inter-PLS server driver with the finder.
		SecureProtocolDriverFinder.installInterPlsServerProtocolDriver(new InterPlsServerProtocolDriverImpl(),defaultDriver);
	}

	/**
	 * Helper method for installation of lookup client.
	 * @param defaultDriver
	 */
	public static void installLookupClient(boolean defaultDriver){
		SecureProtocolDriverFinder.installLookupClientProtocolDriver(new LookupClientProtocolDriverImpl()
																	,defaultDriver);
	}

	/**
	 * Helper method for installation of application client.
	 * @param defaultDriver
	 */
	public static void installApplicationClient(boolean defaultDriver){
		SecureProtocolDriverFinder.installApplicationClientProtocolDriver(new ApplicationClientProtocolDriverImpl()
																	,defaultDriver);
	}

	/**
	 * Helper method for installation of inter pls client.
	 * @param defaultDriver
	 */
	public static void installInterPlsClient(boolean defaultDriver){
		// This registers the version 2.0 inter-PLS client driver with the finder.
		SecureProtocolDriverFinder.installInterPlsClientProtocolDriver(new InterPlsClientProtocolDriverImpl(),defaultDriver);
	}

}
