/*
 * Receiving side of the device notices, subclassed by the device delegates: initialize creates a
 * server-mode ORB bound to the device multicast group and notice port from the properties, and
 * startServant then connects this object and runs that ORB. initialize must come first, since
 * startServant uses the ORB it creates.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._CommunicationCameraDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/** The notice servant class is the superclass extended by the
  * device delegate classes.
  * The notice servant works according to an ORB scheme in order to
  * receive the device notices.
  */

abstract class CommunicationCameraDeviceNoticeServant extends _CommunicationCameraDeviceNoticeImplBase
{
    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public CommunicationCameraDeviceNoticeServant() {
        super();
	// Selects the package's CORBA Util class through a JVM-wide system property, set before any
	// ORB is created.
	System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties) {

	String multicastAddress =
	    properties.getProperty("DeviceMulticastIPAddress");

	String portNumber =
	    properties.getProperty("NoticePortNumber");

	properties.checkSystemAndSetProperty(
	    "org.sytevan.deviceIO.CORBA.ORBMulticastGroup",multicastAddress);

	properties.checkSystemAndSetProperty(
	    "org.sytevan.deviceIO.CORBA.ORBMulticastPort",portNumber);

	try {
	// The multicast TTL follows MaximumHopCount; if that value is missing or not a number, the
	// error is printed and the TTL stays as it was.
	int maximumHopCount = Integer.parseInt(
	    properties.getProperty("MaximumHopCount")
	);
	DeviceIOSocket.setTimeToLive(
	    maximumHopCount
	);
	}
	catch (NumberFormatException e) {
		System.err.println("maximum hop count is not specified: NumberFormatException=" + e);
	}

        String [] arg = null;
	orb = ORB.init(arg, properties);
	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)orb;
	// Marks this ORB as serving, where the notice client marks its own as a client.
	corbaOrb.isClient(false);
    }

    public void startServant() {
        orb.connect(this);
	corbaOrb.run();
    }
}
