/*
 * Sends deviceAlive and deviceSelected notices through the inherited stub. initialize must run
 * first. It builds an ORB from the given properties with the multicast group and notice port. It
 * then builds an object reference by hand from the stub's first repository id, that address and
 * that port. A ClientDelegate installed on that reference sends the stub's calls out through the
 * ORB.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO._DiscoveryNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

public class DiscoveryNoticeClient extends _DiscoveryNoticeStub {
    ORB		orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB	corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB	coreOrb;
    public static boolean verboseFlag = false;

    public DiscoveryNoticeClient() {
	// Sets a JVM-wide system property, so it applies to every later ORB in the process, not only
	// this one.
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties) {
	String multicastAddress = properties.getProperty("DiscoveryMulticastIPAddress");
	String portNumber = properties.getProperty("DiscoveryNoticePortNumber");

	if (verboseFlag) {
	    System.out.println("DiscoveryNoticeClient: multicastAddress="+multicastAddress+
				    ", portNumber="+portNumber);
	}
	// These entries are written into the caller's object and stay there, so a later initialize on
	// the same properties finds them until it writes its own.
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

	String[] arg = null;
	orb = ORB.init(arg, properties);

	// Both casts need ORB.init to return this package's ORB; main arranges that by setting
	// org.omg.CORBA.ORBClass.
	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	corbaOrb.isClient(true);

	try {
	    String[] id = _ids();
	    byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	    String multicastAddress1 = properties.getProperty("DiscoveryMulticastIPAddress");
	    // A missing or non-numeric port makes parseInt throw NumberFormatException, which is
	    // caught below, and no delegate is installed.
	    int noticePortNumber = Integer.parseInt(properties.getProperty("DiscoveryNoticePortNumber"));
	    IOR ior = new IOR(coreOrb, id[0], multicastAddress1, noticePortNumber, key, null);
	    org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate cDel = 
		new org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate(
		corbaOrb, ior, 2, null);
	    _set_delegate(cDel);
	} catch (NumberFormatException nfe) {
	    System.err.println("NumberFormatException="+nfe);
	}
    }

    public static void main(String[] ar) throws Exception {
	DeviceProperties properties = new DeviceProperties();
	properties.setProperty("org.omg.CORBA.ORBClass", "org.sytevan.deviceIO.corba.se.internal.iiop.ORB");
	properties.setProperty("org.omg.CORBA.ORBSocketFactoryClass", "org.sytevan.deviceIO.net.DeviceIOSocketFactory");

	DiscoveryNoticeClient discovery = new DiscoveryNoticeClient();

	discovery.initialize(properties);
	DeviceDescriptor dd = new DeviceDescriptor();
	dd.name = "deviceName X";
	dd.type = "deviceType X";
	dd.multicastAddress = "1.1.1.1";
	dd.description = "description";
	dd.vendor = "Vendor";
	dd.version = "Version";
	discovery.deviceAlive(dd);
	discovery.deviceSelected(dd);

	System.out.println("end of DiscoveryNoticeClient.main");
    }
}
