/*
 * Sets up the server side of a device request object on a multicast CORBA ORB. initialize copies
 * the device's multicast group and request port into the ORB keys, applies the hop limit to
 * DeviceIOSocket, creates the ORB in server mode and registers this servant with it. startServant
 * then runs that ORB, so initialize must be called first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._Crossam2PlusDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/*
 * This class is a implementation of 'Crossam2PlusDeviceRequest' device.
 */

abstract class Crossam2PlusDeviceRequestServant extends _Crossam2PlusDeviceRequestImplBase {

	/**
	 * Set by initialize; corbaOrb and coreOrb hold the same object, viewed as this package's two
	 * ORB types.
	 */
	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;


public Crossam2PlusDeviceRequestServant () {
	super();
	// This is a system property, so every RMI-IIOP utility lookup in the JVM uses this package's
	// Util class.
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
}

public void initialize(final DeviceProperties properties) {
	// Get the multicast group and port for the ORB
	final String multicastAddress =
		properties.getProperty("DeviceMulticastIPAddress");
	final String portNumber =
		properties.getProperty("RequestPortNumber");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

	try {
		// A missing or non-numeric MaximumHopCount throws NumberFormatException here. The socket
		// time-to-live is then not set, and setup goes on.
		int maximumHopCount = Integer.parseInt(properties.getProperty("MaximumHopCount"));
		DeviceIOSocket.setTimeToLive(maximumHopCount);
	} catch(NumberFormatException e) {
		System.err.println("maximum hop count is not specified: NumberFormatException="+e);
	} // end of try

	String [] arg = null;
	this.orb = ORB.init(arg, properties);
	this.corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)this.orb;
	this.coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)this.orb;
	this.corbaOrb.isClient(false);
	this.orb.connect(this);
} // end of initialize

public void startServant() {
	this.corbaOrb.run();
} // end of startServant

} // end of Crossam2PlusDeviceRequestServant
