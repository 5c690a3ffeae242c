/*
 * Builds a CORBA client stub for the hand device request channel. It follows the same steps as the
 * notice client but uses RequestPortNumber. The constructor sets the JVM-wide Util class.
 * initialize feeds the multicast group and request port to a client-mode ORB and gives this stub a
 * delegate bound to a reference at that address. Calls through the stub depend on initialize
 * having set that delegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._HumanHandDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

/**
 * Client StubServer implementation of CORBA IDL interface for Request Channel Events
 * to be handled by it3d.deviceIO.HumanHandDeviceServer
 */
class HumanHandDeviceRequestClient extends _HumanHandDeviceRequestStub {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public HumanHandDeviceRequestClient() {
        // Because this is a system property, constructing any of these classes sets it for the
        // whole JVM.
        System.setProperty("javax.rmi.CORBA.UtilClass",
                "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties prop) {
        String multicastAddress = prop.getProperty("DeviceMulticastIPAddress");
        // A client and a servant reach the same group and port only when both read the same
        // DeviceMulticastIPAddress and RequestPortNumber values.
        String portNumber = prop.getProperty("RequestPortNumber");
        prop.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
                multicastAddress);
        prop.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
                portNumber);

        // Initialize the ORB.
        String[] args = null;
        orb = ORB.init(args, prop);
        corbaOrb =
                (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
        coreOrb =
                (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
        // true selects client-side behaviour in the ORB.
        corbaOrb.isClient(true);
        try {
            String[] ids = _ids();
            byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};

            String multicastAddr = prop.getProperty(
                    "DeviceMulticastIPAddress");
            // If RequestPortNumber is absent or not numeric, parseInt throws
            // NumberFormatException. The catch prints it, and the stub is left without a delegate,
            // although the ORB fields are already assigned.
            int requestPortNumber = Integer.parseInt(prop.getProperty(
                    "RequestPortNumber"));
            IOR ior = new IOR(coreOrb, ids[0],
                    multicastAddr,
                    requestPortNumber, key,
                    null);
            // The delegate ties this stub to the ORB and the reference built above; _set_delegate
            // is the point at which the stub is wired up.
            ClientDelegate cDel = new ClientDelegate(corbaOrb, ior,
                    2, null);
            _set_delegate(cDel);
        } catch (NumberFormatException e) {
            System.err.println("NumberFormatException = " + e);
        }

    }
}
