/*
 * Builds a CORBA client stub for the hand device notice channel. The constructor names the
 * RMI-IIOP Util class for the whole JVM. initialize copies the multicast address and the notice
 * port into the ORB's multicast keys, creates the ORB from those properties and marks it as a
 * client. It then binds this stub to an object reference addressed at that group and port.
 * initialize has to run before the stub is used, because the delegate is set only there.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._HumanHandDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

/**
 * Client StubServer implementation of CORBA IDL interface for Notice Channel Events
 * produced by it3d.deviceIO.HumanHandDeviceServer
 */
class HumanHandDeviceNoticeClient extends _HumanHandDeviceNoticeStub {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public HumanHandDeviceNoticeClient() {
        // This is set before any ORB is created, so that javax.rmi.CORBA.Util resolves its
        // delegate to the named class; the system property affects the whole process.
        System.setProperty("javax.rmi.CORBA.UtilClass",
                "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
    }

    public void initialize(DeviceProperties prop) {
        String multicastAddress = prop.getProperty("DeviceMulticastIPAddress");
        String portNumber = prop.getProperty("NoticePortNumber");
        // These two keys are how the ORB is given its multicast group and port.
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
        // This puts the ORB in client mode; both servant classes pass false here instead.
        corbaOrb.isClient(true);

        try {
            String[] ids = _ids();
            byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};

            String multicastAddr = prop.getProperty(
                    "DeviceMulticastIPAddress");
            // A missing or non-numeric NoticePortNumber makes parseInt throw
            // NumberFormatException. The catch below only prints it, so initialize returns with
            // the ORB created but no delegate set on this stub.
            int noticePortNumber = Integer.parseInt(prop.getProperty(
                    "NoticePortNumber"));
            // ids[0] is the stub's first repository id, which the reference uses as its type.
            IOR ior = new IOR(coreOrb, ids[0],
                    multicastAddr,
                    noticePortNumber, key,
                    null);
            ClientDelegate cDel = new ClientDelegate(corbaOrb, ior,
                    2, null);
            _set_delegate(cDel);
        } catch (NumberFormatException e) {
            System.err.println("NumberFormatException=" + e);
        }
    }
}
