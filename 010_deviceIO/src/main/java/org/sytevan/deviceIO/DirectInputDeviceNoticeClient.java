/*
 * Client-side stub that sends notice calls to the device's multicast group. The constructor sets
 * the JVM-wide CORBA Util class before any ORB exists. initialize copies DeviceMulticastIPAddress
 * and NoticePortNumber into the ORB's multicast properties, creates the ORB in client mode, and
 * builds an IOR that points at that group and port. It then installs a ClientDelegate, so stub
 * calls made after initialize go through that delegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._DirectInputDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class DirectInputDeviceNoticeClient extends _DirectInputDeviceNoticeStub {
    // CORBA.ORB, CORBA.Object
    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public DirectInputDeviceNoticeClient() {
        // Set in the constructor so it is already in place when initialize calls ORB.init.
        System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties deviceProperties) {

        // get deviceMulticastIPAddress used in ORBMulticastGroup
        String multicastAddress = deviceProperties.getProperty("DeviceMulticastIPAddress");

        // port number used in ORBMulticastPort
        String portNumber = deviceProperties.getProperty("NoticePortNumber");

        // Properties rejects null values, so a missing DeviceMulticastIPAddress or
        // NoticePortNumber throws NullPointerException here.
        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);

        deviceProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

        // no argument
        String args[] = null;
        // With null args, the ORB takes all its configuration, including the multicast group and
        // port just set, from deviceProperties.
        orb = ORB.init(args, deviceProperties);

        // get actual instance
        corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
        coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

        corbaOrb.isClient(true);

        try {
            String[] id = _ids();
            byte[] key = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
            String multicastAddress1 = deviceProperties.getProperty("DeviceMulticastIPAddress");
            // If NoticePortNumber is not a number, the catch below prints the error and leaves the
            // stub with no delegate installed.
            int noticePortNumber = Integer.parseInt(deviceProperties.getProperty("NoticePortNumber"));

            // The target is named by the first repository id from _ids() plus the multicast
            // address and notice port.
            IOR ior = new IOR(coreOrb, id[0], multicastAddress1, noticePortNumber, key, null);
            ClientDelegate cDel = new ClientDelegate(corbaOrb, ior, 2, null);

            _set_delegate(cDel);
        } catch (NumberFormatException e) {
            System.err.println("NumberFormatException=" + e);
        }
    }
}
