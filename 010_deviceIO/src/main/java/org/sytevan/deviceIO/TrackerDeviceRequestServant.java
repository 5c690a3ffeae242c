/*
 * Abstract CORBA servant for tracker requests. initialize uses RequestPortNumber as the multicast
 * port and sets the socket time-to-live from MaximumHopCount. It creates a server-side ORB and
 * also registers this servant. startServant then only runs the ORB, so initialize must come first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TrackerDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class 
TrackerDeviceRequestServant extends _TrackerDeviceRequestImplBase {

	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;

	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

	public TrackerDeviceRequestServant() {
		System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties props) { 

		String multicastAddress = props.getProperty("DeviceMulticastIPAddress");
		String portNumber = props.getProperty("RequestPortNumber");

		props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
				multicastAddress);
		props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
				portNumber);


		try { 
			// A missing or non-numeric value is caught and logged; the time-to-live is left
			// unchanged.
			int max = Integer.parseInt(props.getProperty("MaximumHopCount"));
			DeviceIOSocket.setTimeToLive(max);
		}
		catch (NumberFormatException e) {
			System.err.println("maximum hop count is not specified: NumberFormatException=" + e);
		}


		String[] args = null;

		orb = 
				ORB.init(args,props);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)orb;

		corbaOrb.isClient(false);

		// The servant is connected here, during initialize.
		orb.connect(this);
	}

	public void startServant() {
		corbaOrb.run(); 
	}
}
