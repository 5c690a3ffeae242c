/*
 * Abstract servant base for the notice channel; a subclass supplies the operations. initialize
 * points the ORB at the notice multicast group and port, applies the configured hop count through
 * DeviceIOSocket, and creates the ORB in server mode. startServant then connects this object and
 * runs the ORB. initialize must be called first, because orb and corbaOrb stay null until it
 * assigns them.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._HumanHandDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/**
 * Servant abstract class for Notice Channel Events produced by it3d.deviceIO.HumanHandDeviceServer
 */
abstract class HumanHandDeviceNoticeServant extends _HumanHandDeviceNoticeImplBase {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public HumanHandDeviceNoticeServant() {
        System.setProperty("javax.rmi.CORBA.UtilClass",
                "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties prop) {
        String multicastAddress = prop.getProperty("DeviceMulticastIPAddress");
        String portNumber = prop.getProperty("NoticePortNumber");
        prop.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
                multicastAddress);
        prop.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
                portNumber);

        // reset the ttl
        try {
            // A missing or non-numeric MaximumHopCount is printed and skipped, so setTimeToLive is
            // not called and setup continues.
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
    }

    public void startServant() {
        // The servant is registered with the ORB before run is entered, so requests that arrive
        // once the ORB runs can be dispatched to it.
        orb.connect(this);
        corbaOrb.run();
    }
}
