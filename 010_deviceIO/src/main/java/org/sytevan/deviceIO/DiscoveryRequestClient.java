/*
 * Sends selectDevice requests through the inherited stub. initialize follows the same steps as the
 * notice client but uses DiscoveryRequestPortNumber. It sets up a client ORB from the properties
 * and builds an object reference by hand from the stub's first repository id, the address and that
 * port. A ClientDelegate installed on that reference carries the stub's calls.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._DiscoveryRequestStub;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class DiscoveryRequestClient extends _DiscoveryRequestStub {

    ORB		orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB	corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB	coreOrb;
    public static boolean verboseFlag = false;

    public DiscoveryRequestClient() {
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(java.util.Properties properties) {
	String multicastAddress = properties.getProperty("DiscoveryMulticastIPAddress");
	String portNumber = properties.getProperty("DiscoveryRequestPortNumber");

	if (verboseFlag) {
	    System.out.println("DiscoveryRequestClient multicastAddress="+multicastAddress+
			    ", portNumber="+portNumber);
	}
	// p is another reference to the same object, so the two entries are written into the caller's
	// properties.
	java.util.Properties p = properties;
	p.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	p.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

	String[] arg = null;
	orb = ORB.init(arg, properties);

	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	corbaOrb.isClient(true);

	try {
	    String[] id = _ids();
	    byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	    String multicastAddress1 = properties.getProperty("DiscoveryMulticastIPAddress");
	    // A missing or non-numeric port makes parseInt throw NumberFormatException, which is
	    // caught with no message, and no delegate is installed.
	    int portNumber1 = Integer.parseInt(properties.getProperty("DiscoveryRequestPortNumber"));
	    IOR ior = new IOR(coreOrb, id[0], multicastAddress1, portNumber1, key, null);
	    org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate cDel = 
		new org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate(
		corbaOrb, ior, 2, null);
	    _set_delegate(cDel);
	} catch (NumberFormatException nfe) {
	}
    }

    public static void main(String[] ar) throws Exception {
	DiscoveryRequestClient discovery = new DiscoveryRequestClient();
	DeviceProperties properties = new DeviceProperties();
	discovery.initialize(properties);
	// DiscoveryManager's defaults are DeviceType deviceType1 and DeviceName deviceName1, so this
	// request matches there and that device answers with a deviceSelected notice.
	discovery.selectDevice("deviceType1", "deviceName1");
	System.out.println("end of DiscoveryRequestClient.main");
    }
}
