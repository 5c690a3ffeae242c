/*
 * Client stub for sending requests to the multicast group on RequestPortNumber, the port the
 * request servant listens on. It works like the notice client: the constructor sets the CORBA Util
 * class, and initialize writes the ORB group and port keys, starts a client-mode ORB and builds an
 * IOR from the first repository id, the group address, the request port and a fixed object key.
 * The ClientDelegate installed at the end carries the stub calls, so initialize must precede them.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._NittaSensorDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

/*
 * NittaSensorDeviceRequestClient.java 
 * 
 * デバイスリクエスト・クライアントクラスの実装
 */

class NittaSensorDeviceRequestClient extends _NittaSensorDeviceRequestStub {

	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;
	
	public NittaSensorDeviceRequestClient() {
		System.setProperty("javax.rmi.CORBA.UtilClass",
		"org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties properties) {
		String multicastAddress = properties.getProperty("DeviceMulticastIPAddress"); 
		// This uses the request port, which is where this client and the notice client differ.
		String portNumber = properties.getProperty("RequestPortNumber"); 
		properties.setProperty(
			"org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
			multicastAddress
		);
		properties.setProperty(
			"org.sytevan.deviceIO.CORBA.ORBMulticastPort",
			portNumber
		);

		String[] arg = null;
		orb = ORB.init(arg, properties);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

		corbaOrb.isClient(true);
		try {
			String[] id = _ids();
			byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};
			String multicastAddress_ = properties.getProperty("DeviceMulticastIPAddress"); 
			// A missing or non-numeric RequestPortNumber makes parseInt throw. The message is
			// printed and no delegate is set.
			int requestPortNumber = Integer.parseInt(properties.getProperty("RequestPortNumber"));
			IOR newIOR = new IOR(coreOrb, id[0], multicastAddress_, requestPortNumber, key ,null);

			// 2: encoding used by the client delegate
			ClientDelegate cDel = new ClientDelegate(corbaOrb, newIOR, 2, null);
					// After this, every request method of the stub goes through this delegate.
					_set_delegate(cDel);
		} catch (NumberFormatException e) {
			System.err.println("NumberFormatException = "+e);
		}
	}

}
