/*
 * Abstract receiving side for notices. initialize points the ORB at the device multicast group and
 * NoticePortNumber, applies MaximumHopCount as the socket time-to-live when it parses, and creates
 * the ORB in server mode. startServant then connects this object and blocks in the ORB's run loop.
 * It must be called after initialize, because orb and corbaOrb are set only there.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._DirectInputDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class DirectInputDeviceNoticeServant extends _DirectInputDeviceNoticeImplBase {
    // CORBA.ORB, CORBA.Object
    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public DirectInputDeviceNoticeServant() {
        // Set before initialize so ORB.init finds this Util class.
        System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties deviceProperties) {

        // get deviceMulticastIPAddress used in ORBMulticastGroup
        String multicastAddress = deviceProperties.getProperty("DeviceMulticastIPAddress");

        // port number used in ORBMulticastPort
        String portNumber = deviceProperties.getProperty("NoticePortNumber");

        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);

        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

        // set TTL
        try {
            // A missing or non-numeric MaximumHopCount throws NumberFormatException, which is
            // caught below. The time-to-live is then left unchanged and setup continues.
            int maximumHopCount = Integer.parseInt(deviceProperties.getProperty("MaximumHopCount"));
            DeviceIOSocket.setTimeToLive(maximumHopCount);
        } catch (NumberFormatException e) {
            System.err.println("maximum hop count is not specified: NumberFormatException=" + e);
        }

        // no argument
        String args[] = null;
        orb = ORB.init(args, deviceProperties);

        // get actual instance
        corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
        coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;

        corbaOrb.isClient(false);
    }

    // must be called after initialize()
    public void startServant() {
        // make servant available to the Object Request Broker
        orb.connect(this);

        // Blocks the calling thread, so callers run this on a thread of its own.
        corbaOrb.run();
    }
}
