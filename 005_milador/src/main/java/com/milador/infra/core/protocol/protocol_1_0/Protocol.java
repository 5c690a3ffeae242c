package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.ProtocolDriverFinder;

public class Protocol {

	/**
	 * Installs the server part of the implementation of PDS.
	 * 
	 */
	public static void installServer(boolean setAsDefault) {
		
		// Registers a new server driver each time it is called; setAsDefault is passed straight to
		// the finder.
		ProtocolDriverFinder.installServerProtocolDriver(
				new ServerProtocolDriverImpl(), setAsDefault);

	}

	/**
	 * Installs the client part of the implementation of PDS.
	 * 
	 */
	public static void installClient(boolean setAsDefault) {

		// Registers a new client driver; setAsDefault is passed straight to the finder.
		ProtocolDriverFinder.installClientProtocolDriver(
				new ClientProtocolDriverImpl(), setAsDefault);
		
	}
}
