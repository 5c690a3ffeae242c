/*
 * Abstract base that prepares a notice servant's ORB from the same address and notice-port keys
 * the client uses. It sets DeviceIOSocket's time-to-live from MaximumHopCount and passes false to
 * isClient. Subclasses call initialize first and then startServant, which connects this object to
 * the ORB and calls the ORB's run.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._GloveDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class GloveDeviceNoticeServant extends _GloveDeviceNoticeImplBase {
    ORB orb;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public GloveDeviceNoticeServant() {
	orb = null;
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties) {
	String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
	String portNumber = properties.getProperty("NoticePortNumber");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);
	try {
	    // The hop count is set before ORB.init. If it is missing or not numeric, the error is only
	    // logged and the socket time-to-live keeps its previous value.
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
    }

    public void startServant() {
	orb.connect(this);
	corbaOrb.run();
    }
}
