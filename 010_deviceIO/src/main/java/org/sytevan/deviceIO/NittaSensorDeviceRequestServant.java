/*
 * Abstract server base that receives requests on the RequestPortNumber of the multicast group.
 * NittaSensorDeviceManager extends it and supplies the handlers. initialize writes the ORB group
 * and port keys, sets the socket TTL from MaximumHopCount, starts a server-mode ORB and connects
 * this object. startServant only runs the ORB, which blocks, and the manager calls it from its own
 * thread.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._NittaSensorDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/*
 * NittaSensorDeviceRequestServant.java
 * 
 * デバイスリクエスト・サーバークラスの実装です。
 */

abstract class NittaSensorDeviceRequestServant extends _NittaSensorDeviceRequestImplBase {

	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;
	
	public NittaSensorDeviceRequestServant() {
		System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties properties) {

		String multicastAddress = properties.getProperty("DeviceMulticastIPAddress"); 
		String portNumber = properties.getProperty("RequestPortNumber"); 
		properties.setProperty(
			"org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
			multicastAddress
		);
		properties.setProperty(
			"org.sytevan.deviceIO.CORBA.ORBMulticastPort",
			portNumber
		);

		// A bad or missing hop count prints a message and leaves the earlier TTL unchanged.
		try {
			int maximumHopCount = Integer.parseInt(properties.getProperty("MaximumHopCount"));
			DeviceIOSocket.setTimeToLive(maximumHopCount);
		} catch ( NumberFormatException e ) {
			System.err.println("maximum hop count is not specified: NumberFormatException="+e);
		}
		
		String[] arg = null;
		orb = ORB.init(arg, properties);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;

		corbaOrb.isClient(false);

		// Connecting during initialize registers the object before the servant thread enters run.
		orb.connect(this);
	}

	/**
	 * This blocks the calling thread.
	 */
	public void startServant() {
		corbaOrb.run();
	}

}
