/*
 * Abstract base for the request servant. It points the ORB's multicast group and port at
 * DeviceMulticastIPAddress and RequestPortNumber, applies MaximumHopCount as DeviceIOSocket's
 * time-to-live, and starts a non-client ORB. Unlike the notice servant, it connects itself to the
 * ORB inside initialize, so startServant only calls run. initialize must therefore come first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._GloveDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class GloveDeviceRequestServant extends _GloveDeviceRequestImplBase {
    ORB orb;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public GloveDeviceRequestServant() {
	orb = null;
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties) {
	String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
	String portNumber = properties.getProperty("RequestPortNumber");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);
	try {
	    // A bad or absent MaximumHopCount is logged, and setup continues with the socket's
	    // existing time-to-live.
	    int maximumHopCount = Integer.parseInt(properties.getProperty("MaximumHopCount"));
	    DeviceIOSocket.setTimeToLive(maximumHopCount);
	} catch(NumberFormatException e) {
	    System.err.println("maximum hop count is not specified: NumberFormatException=".concat(String.valueOf(e)));
	}
	String args[] = null;
	orb = ORB.init(args, properties);
	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;
	corbaOrb.isClient(false);
	orb.connect(this);
    }

    public void startServant() {
	corbaOrb.run();
    }
}
