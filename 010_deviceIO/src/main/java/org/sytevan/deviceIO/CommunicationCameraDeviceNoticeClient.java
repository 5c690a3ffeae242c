/*
 * Sending side of the device notices: a stub whose delegate targets the device multicast group and
 * notice port, so calls on it reach listening notice servants. The constructor selects the
 * package's CORBA Util class, and initialize must run before any notice is sent, since it builds
 * the client ORB and attaches the delegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._CommunicationCameraDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class CommunicationCameraDeviceNoticeClient extends _CommunicationCameraDeviceNoticeStub
{
    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public CommunicationCameraDeviceNoticeClient() {
        super();
	System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties properties){
        String multicastAddress =
	    properties.getProperty("DeviceMulticastIPAddress");

        String portNumber =
	    properties.getProperty("NoticePortNumber");

	// Feeds the group and port into the properties that ORB.init reads next.
	properties.checkSystemAndSetProperty(
	    "org.sytevan.deviceIO.CORBA.ORBMulticastGroup",multicastAddress);

        properties.checkSystemAndSetProperty(
	    "org.sytevan.deviceIO.CORBA.ORBMulticastPort",portNumber);

        String [] arg = null;
        orb = ORB.init(arg, properties);
	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
	coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
	corbaOrb.isClient(true);
	try {
            String[] id = _ids();
	    // Fixed eight-byte object key placed in the IOR.
	    byte[] key = {0,0,0,0,0,0,0,0};
	    String multicastAddress1 =
		properties.getProperty("DeviceMulticastIPAddress");
	    // A missing or non-numeric NoticePortNumber throws NumberFormatException, caught below,
	    // and then no delegate is set.
	    int noticePortNumber = Integer.parseInt(
		properties.getProperty("NoticePortNumber"));
	    IOR ior = new IOR(coreOrb,id[0],multicastAddress1,noticePortNumber,key,null);
	    ClientDelegate cDel = new ClientDelegate(corbaOrb,ior,2,null);
	    _set_delegate(cDel);
	}
	catch (NumberFormatException e) {
	    System.err.println("NumberFormatException=" + e);
	}	
    }
}
