/*
 * Receives discovery notices. initialize builds a server-side ORB on the notice multicast group
 * and port and connects this servant to it. startServant then blocks in that ORB, so incoming
 * deviceAlive and deviceSelected calls are dispatched to the handlers.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO._DiscoveryNoticeImplBase;
import org.omg.CORBA.ORB;

/**
 * Receives discovery notices; both handlers only print, and only when verboseFlag is set (main
 * sets it).
 */
class DiscoveryNoticeServant extends _DiscoveryNoticeImplBase {
    ORB					orb = null;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB	corbaOrb = null;
    public static boolean verboseFlag = false;

    public void deviceAlive(DeviceDescriptor aliveData) {
	if (verboseFlag) {
	    System.out.println("deviceAlive("+aliveData+")");
	}
    }

    public void deviceSelected(DeviceDescriptor selectedData) {
	if (verboseFlag) {
	    System.out.println("deviceSelected("+selectedData+")");
	}
    }

    public DiscoveryNoticeServant() {
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties) {
	String multicastAddress = properties.getProperty("DiscoveryMulticastIPAddress");
	String portNumber = properties.getProperty("DiscoveryNoticePortNumber");

	if (verboseFlag) {
	    System.out.println("DiscoveryNoticeServant multicastAddress="+multicastAddress+
				    ", portNumber="+portNumber);
	}
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

	String[] arg = null;
	orb = ORB.init(arg, properties);
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;
	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	// Server mode, unlike the notice client, which passes true on its ORB.
	corbaOrb.isClient(false);
	// Registering this object lets the ORB route incoming notices to the two handlers.
	orb.connect(this);
    }

    /**
     * Does not return while the ORB is running, so the calling thread is taken over by serving.
     */
    public void startServant() {
	((ORB) coreOrb).run();
    }

    public static void main(String[] ar) throws Exception {
	DiscoveryNoticeServant discovery = new DiscoveryNoticeServant();
	verboseFlag = true;

	DeviceProperties properties = new DeviceProperties();
	discovery.initialize(properties);
	// This message prints only after the ORB's run returns.
	discovery.startServant();
	System.out.println("end of DiscoveryNoticeServant.main");
    }
}
