/*
 * Abstract servant base for the request channel; a subclass implements the handling. initialize
 * sets the multicast group and request port for the ORB and applies the hop count to
 * DeviceIOSocket. It then creates the ORB in server mode and connects this servant at once.
 * startServant only runs the ORB, so it depends on initialize having been called first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._HumanHandDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/**
 * Servant abstract class for Request Channel Events handled by it3d.deviceIO.HumanHandDeviceServer
 */
abstract class HumanHandDeviceRequestServant extends _HumanHandDeviceRequestImplBase {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public HumanHandDeviceRequestServant() {
        System.setProperty("javax.rmi.CORBA.UtilClass",
                "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties prop) {
        String multicastAddress = prop.getProperty("DeviceMulticastIPAddress");
        // This reads the same key that the request client uses, so both sides share one port
        // setting.
        String portNumber = prop.getProperty("RequestPortNumber");
        prop.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
                multicastAddress);
        prop.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
                portNumber);

        // reset the ttl
        try {
            // If MaximumHopCount is absent or not numeric, the error is printed, setTimeToLive is
            // skipped and initialization goes on.
            int maximumHopCount = Integer.parseInt(prop.getProperty("MaximumHopCount"));
            DeviceIOSocket.setTimeToLive(maximumHopCount);
        } catch (NumberFormatException e) {
            System.err.println("maximum hop count is not specified: NumberFormatException=" + e);
        }

        // Initialize the ORB.
        String[] args = null;
        orb = ORB.init(args, prop);
        corbaOrb =
                (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
        coreOrb =
                (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;
        corbaOrb.isClient(false);
        // Unlike the notice servant, this one connects during initialize, so the ORB knows this
        // object before startServant is ever called.
        orb.connect(this);
    }

    public void startServant() {
        corbaOrb.run();
    }
}
