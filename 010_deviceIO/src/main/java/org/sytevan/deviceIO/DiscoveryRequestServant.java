/*
 * Receives selectDevice requests. initialize builds a server-side ORB on the request multicast
 * group and port and connects this object to it, and startService blocks in that ORB while it
 * dispatches requests. DiscoveryManager overrides selectDevice to act on them.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._DiscoveryRequestImplBase;
import org.omg.CORBA.ORB;

class DiscoveryRequestServant extends _DiscoveryRequestImplBase {
    ORB		orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB	corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB	coreOrb;

    /**
     * The base handler only logs the request.
     */
    public void selectDevice(String deviceType, String deviceName) {
	System.out.println("selectDevice("+deviceType+","+deviceName+")");
    }

    public DiscoveryRequestServant() {
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties) {
	String multicastAddress = properties.getProperty("DiscoveryMulticastIPAddress");
	String portNumber = properties.getProperty("DiscoveryRequestPortNumber");
	// Always logged to standard error, unlike the other discovery classes, which log only when
	// verboseFlag is set.
	System.err.println("DiscoveryRequestServant: multicastAddress="+multicastAddress+
		", portNumber="+portNumber);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

	String[] arg = null;
	orb = ORB.init(arg, properties);
	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;
	corbaOrb.isClient(false);
	// Connecting this object lets the ORB dispatch incoming selectDevice calls to it, or to a
	// subclass override.
	orb.connect(this);
    }

    public void startService() {
	// Blocks for as long as the ORB runs.
	corbaOrb.run();
    }

    public static void main(String[] ar) throws Exception {
	DeviceProperties properties = new DeviceProperties();
	properties.setProperty("org.omg.CORBA.ORBClass", "org.sytevan.deviceIO.corba.se.internal.iiop.ORB");
	properties.setProperty("org.omg.CORBA.ORBSocketFactoryClass", "org.sytevan.deviceIO.net.DeviceIOSocketFactory");
	// initialize overwrites these two entries with the values of DiscoveryMulticastIPAddress and
	// DiscoveryRequestPortNumber.
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", "224.20.1.1");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", String.valueOf(8910));

	DiscoveryRequestServant servant = new DiscoveryRequestServant();
	servant.initialize(properties);
	servant.startService();

	System.out.println("end of DiscoveryRequestServant.main");
    }
}
