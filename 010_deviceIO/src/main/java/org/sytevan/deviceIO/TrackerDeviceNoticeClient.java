/*
 * Sends tracker notices through an ORB bound to the device's multicast group. The constructor sets
 * the RMI-IIOP Util class system property. initialize must run after DeviceMulticastIPAddress and
 * NoticePortNumber are in the properties. It copies both into ORB multicast group and port keys,
 * creates the ORB in client mode, and installs a delegate built from an IOR that names that
 * address and port.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TrackerDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class TrackerDeviceNoticeClient
      extends _TrackerDeviceNoticeStub{

    ORB orb                   = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb = null;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb = null;

    // Constructor
    public TrackerDeviceNoticeClient() {
	    // doing initialization required by superclass
 	    super();
	    // set up Util property
 	    System.setProperty(
 	      "javax.rmi.CORBA.UtilClass",
	      "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    // Create CORBA ORB
    public void initialize(DeviceProperties dProperties) {
	// set ORB related properties
        String multicastAddress = dProperties.getProperty(
            "DeviceMulticastIPAddress");
        String portNumber = dProperties.getProperty(
                "NoticePortNumber");
        // These keys are added to the caller's own properties object, so the caller sees them as
        // well.
        dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
                multicastAddress);
        dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
                portNumber);
        // create CORBA ORB
        String args[] = null;
        orb = ORB.init(args,dProperties);
        corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
	    coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
	    corbaOrb.isClient(true);

        try {
            String id[] = this._ids();
            byte[] key = new byte[8];
            for(int byteIndex=0;byteIndex<8;byteIndex++){
                key[byteIndex] = 0;
            }
            String multicastAddress1 = dProperties.getProperty(
                "DeviceMulticastIPAddress");
            // A missing or non-numeric NoticePortNumber throws NumberFormatException here; the
            // exception is printed, and no delegate is set.
            int noticePortNumber = Integer.parseInt(
                dProperties.getProperty("NoticePortNumber"));
            // create IOR object
            IOR ior = new IOR(coreOrb,id[0],multicastAddress1,
                noticePortNumber,key,null);
            ClientDelegate cDel = new ClientDelegate(corbaOrb,
                ior,2,null);
            _set_delegate(cDel);
        } catch(NumberFormatException e){
            System.err.println("NumberFormatException="+e);
        }
    }
}
