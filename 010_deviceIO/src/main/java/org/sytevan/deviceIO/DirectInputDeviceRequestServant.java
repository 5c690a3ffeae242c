/*
 * Abstract receiving side for requests. DirectInputDeviceManager builds on it, so its remote
 * methods are called from the ORB here. initialize sets the multicast group and RequestPortNumber,
 * applies MaximumHopCount as the time-to-live when it parses, creates a server-mode ORB, and
 * connects this object right away. startServant only enters the ORB's run loop, so it needs
 * initialize to have run first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._DirectInputDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class DirectInputDeviceRequestServant extends _DirectInputDeviceRequestImplBase {
    // CORBA.ORB, CORBA.Object
    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public DirectInputDeviceRequestServant() {
        System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties deviceProperties) {

        // get deviceMulticastIPAddress used in ORBMulticastGroup
        String multicastAddress = deviceProperties.getProperty("DeviceMulticastIPAddress");

        // port number used in ORBMulticastPort
        String portNumber = deviceProperties.getProperty("RequestPortNumber");

        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);

        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

        // set TTL
        try {
            // A missing or non-numeric MaximumHopCount is caught below, and the existing
            // time-to-live is kept.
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

        // The object is connected here, not in startServant, so it is registered before the
        // servant thread starts.
        corbaOrb.isClient(false);
        // make servant available to the Object Request Broker
        orb.connect(this);
    }

    // must be called after initialize()
    public void startServant() {
        // Blocks its thread in the ORB's run loop; DirectInputDeviceManager.run calls it on
        // servantThread.
        corbaOrb.run();
    }
}
