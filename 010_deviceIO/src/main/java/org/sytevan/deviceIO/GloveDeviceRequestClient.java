/*
 * Builds the request-side client stub the same way as the notice client, but from
 * RequestPortNumber. The address and port go into the ORB's multicast properties, and the ORB is
 * started with isClient(true). A hand-made IOR for the first repository id then gets a
 * ClientDelegate installed on this stub. The stub is usable only after initialize succeeds.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._GloveDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class GloveDeviceRequestClient extends _GloveDeviceRequestStub {
    ORB orb;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public GloveDeviceRequestClient() {
	orb = null;
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties) {
	String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
	// A null address or port makes setProperty throw NullPointerException, so both keys are
	// required here.
	String portNumber = properties.getProperty("RequestPortNumber");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);
	String args[] = null;
	orb = ORB.init(args, properties);
	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
	corbaOrb.isClient(true);
	try {
	    String[] id = _ids();
	    byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};
	    String multicastAddress1 = properties.getProperty("DeviceMulticastIPAddress");
	    int requestPortNumber = Integer.parseInt(properties.getProperty("RequestPortNumber"));
	    IOR ior = new IOR(coreOrb, id[0], multicastAddress1, requestPortNumber, key, null);
	    ClientDelegate cDel = new ClientDelegate(corbaOrb, ior, 2, null);
	    _set_delegate(cDel);
	} catch(NumberFormatException e) {
	    System.err.println("NumberFormatException = ".concat(String.valueOf(e)));
	}
    }
}
