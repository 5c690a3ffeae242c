/*
 * The receiving side for requests. initialize builds a server-side ORB on the multicast group and
 * RequestPortNumber from the properties and connects this object right away, and startServant then
 * only runs the ORB loop. ClockDeviceManager subclasses it and supplies the request operations, so
 * initialize must come before startServant, because corbaOrb is null until then.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._ClockDeviceRequestImplBase;
import org.omg.CORBA.ORB;

abstract class ClockDeviceRequestServant extends _ClockDeviceRequestImplBase {

	ORB  orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

	public ClockDeviceRequestServant() {
		System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties properties) {

		String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
		String portNumber = properties.getProperty("RequestPortNumber");

		System.err.println("ClockDeviceRequestServant multicastAddress="+multicastAddress+", portNumber="+portNumber);

		// These feed the ORB's multicast group and port from the device address and request port
		// read above.
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",multicastAddress);
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",portNumber);

		String[] arg = null;

		orb = ORB.init(arg, properties);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)orb;

		corbaOrb.isClient(false);
		// Connected in initialize, unlike ClockDeviceNoticeServant, which connects in
		// startServant.
		orb.connect(this);
	}

	public void startServant() {
		// Runs the ORB loop on the calling thread; ClockDeviceManager calls this from
		// servantThread.
		corbaOrb.run();
	}

}
