/*
 * The receiving side for notices. initialize builds a server-side ORB on the multicast group and
 * NoticePortNumber taken from the properties, and startServant connects this object and runs that
 * ORB. Subclasses such as ClockDeviceDelegate supply the notice operations, and initialize must
 * come before startServant because orb is null until then.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._ClockDeviceNoticeImplBase;
import org.omg.CORBA.ORB;

abstract class ClockDeviceNoticeServant extends _ClockDeviceNoticeImplBase {

	ORB  orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

	public ClockDeviceNoticeServant() {
		System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties properties) {

		String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
		String portNumber = properties.getProperty("NoticePortNumber");

		System.err.println("multicastAddress="+multicastAddress);
		System.err.println("ClockDeviceNoticeServant portNumber="+portNumber);

		// Uses setProperty directly, while the request classes use checkSystemAndSetProperty.
		properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
		properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);


		String[] arg = null;
		orb = ORB.init(arg, properties);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)orb;

		corbaOrb.isClient(false);

	}

	/**
	 * The connect happens here rather than in initialize, and the ORB loop runs on the caller's
	 * thread.
	 */
	public void startServant() {
		orb.connect(this);
		corbaOrb.run();
	}

}
