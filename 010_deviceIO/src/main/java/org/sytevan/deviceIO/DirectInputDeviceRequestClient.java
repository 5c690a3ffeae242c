/*
 * Client-side stub for sending requests to a device over its multicast group. It follows the same
 * steps as the notice client, but on RequestPortNumber. The constructor sets the CORBA Util system
 * property. initialize writes the multicast group and port into the ORB properties, creates a
 * client-mode ORB, and installs a ClientDelegate whose IOR names the first repository id at that
 * address and port. Stub calls rely on that delegate, so initialize must come first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._DirectInputDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class DirectInputDeviceRequestClient extends _DirectInputDeviceRequestStub {
    // CORBA.ORB, CORBA.Object
    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public DirectInputDeviceRequestClient() {
        System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties deviceProperties) {

        // get deviceMulticastIPAddress used in ORBMulticastGroup
        String multicastAddress = deviceProperties.getProperty("DeviceMulticastIPAddress");

        // port number used in ORBMulticastPort
        String portNumber = deviceProperties.getProperty("RequestPortNumber");

        // Properties rejects null values, so a missing DeviceMulticastIPAddress or
        // RequestPortNumber throws NullPointerException here.
        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);

        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

        // no argument
        String args[] = null;
        orb = ORB.init(args, deviceProperties);

        // get actual instance
        corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
        coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

        corbaOrb.isClient(true);

        try {
            String[] id = _ids();
            byte[] key = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
            String multicastAddress1 = deviceProperties.getProperty("DeviceMulticastIPAddress");
            // A non-numeric RequestPortNumber is caught below, leaving no delegate installed.
            int requestPortNumber = Integer.parseInt(deviceProperties.getProperty("RequestPortNumber"));

            // Uses the same multicast address and request port as the ORB settings above, so the
            // stub addresses the group the servant listens on.
            IOR ior = new IOR(coreOrb, id[0], multicastAddress1, requestPortNumber, key, null);
            ClientDelegate cDel = new ClientDelegate(corbaOrb, ior, 2, null);

            _set_delegate(cDel);
        } catch (NumberFormatException e) {
            System.err.println("NumberFormatException = " + e);
        }

    }
}
