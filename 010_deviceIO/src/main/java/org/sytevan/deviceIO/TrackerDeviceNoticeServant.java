/*
 * Abstract CORBA servant for tracker notices. initialize copies DeviceMulticastIPAddress and
 * NoticePortNumber into the ORB multicast properties. It sets the socket time-to-live from
 * MaximumHopCount, creates the ORB and marks it as server side. startServant uses the fields that
 * initialize sets, so it must be called afterwards.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TrackerDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class 
TrackerDeviceNoticeServant extends _TrackerDeviceNoticeImplBase {

	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

	public TrackerDeviceNoticeServant() {
		System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}


	public void initialize(DeviceProperties props) { 

		String multicastAddress = props.getProperty("DeviceMulticastIPAddress");
		String portNumber = props.getProperty("NoticePortNumber");

		props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
				multicastAddress);
		props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
				portNumber);

		try { 
			// A missing or non-numeric value makes parseInt throw NumberFormatException; it is
			// logged and the time-to-live is left unchanged.
			int max = Integer.parseInt(props.getProperty("MaximumHopCount"));
			DeviceIOSocket.setTimeToLive(max);
		}
		catch (NumberFormatException e) {
			System.err.println("maximum hop count is not specified: NumberFormatException=" + e);
		}

		String[] args = null;

		orb = 
				ORB.init(args,props);


		// Both casts need ORB.init to return the internal ORB class; otherwise a
		// ClassCastException is thrown.
		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)orb;

		corbaOrb.isClient(false);
	}



	public void startServant() {
		// Registers this servant with the ORB before the ORB runs.
		orb.connect(this);
		corbaOrb.run();
	}
}
