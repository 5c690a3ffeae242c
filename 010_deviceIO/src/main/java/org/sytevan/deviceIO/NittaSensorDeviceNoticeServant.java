/*
 * Abstract server base for receiving notices on the NoticePortNumber of the multicast group, with
 * the handlers supplied by subclasses. initialize writes the ORB group and port keys, sets the
 * socket TTL from MaximumHopCount and starts the ORB in server mode. startServant then registers
 * the object and enters the ORB loop, so initialize must come first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._NittaSensorDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/*
 * NittaSensorDeviceNoticeServant.java
 * 
 * デバイスデータ通知サーバークラスの実装です。
 */

abstract class NittaSensorDeviceNoticeServant extends _NittaSensorDeviceNoticeImplBase {

	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;
	
	public NittaSensorDeviceNoticeServant() {
		System.setProperty(
			"javax.rmi.CORBA.UtilClass",
			"org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util"
		);
	}

	public void initialize(DeviceProperties properties) {

		String multicastAddress = properties.getProperty("DeviceMulticastIPAddress"); 
		String portNumber = properties.getProperty("NoticePortNumber"); 
		properties.setProperty(
			"org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
			multicastAddress
		);
		properties.setProperty(
			"org.sytevan.deviceIO.CORBA.ORBMulticastPort",
			portNumber
		);

		// If MaximumHopCount is missing or not a number, a message is printed and the TTL keeps
		// its earlier value.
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

	}
	
	/**
	 * The connection is made here rather than in initialize. run blocks the calling thread.
	 */
	public void startServant() {
		orb.connect(this);
		corbaOrb.run();
	}

}
