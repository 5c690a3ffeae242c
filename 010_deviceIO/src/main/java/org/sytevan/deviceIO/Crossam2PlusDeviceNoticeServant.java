/*
 * Base class for the application-side object that receives notices from the device manager.
 * initialize stores the multicast group and notice port as ORB properties, sets the multicast
 * time-to-live from MaximumHopCount, and starts an ORB in server mode. startServant then connects
 * this object and runs the ORB loop, so initialize must come first. Subclasses such as
 * Crossam2PlusDeviceDelegate supply the notice handlers.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._Crossam2PlusDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class Crossam2PlusDeviceNoticeServant
    extends _Crossam2PlusDeviceNoticeImplBase {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public Crossam2PlusDeviceNoticeServant(){

        // use the bundled CORBA util implementation
        System.setProperty("javax.rmi.CORBA.UtilClass",
                "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");

    }

    public void initialize(DeviceProperties properties) {

        String multicastAddress =
            properties.getProperty("DeviceMulticastIPAddress");
        String portNumber =
            properties.getProperty("NoticePortNumber");

        properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
        properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

        // A missing or non-numeric MaximumHopCount only prints a message and leaves the
        // time-to-live unchanged.
        try {
            int maximumHopCount =
                Integer.parseInt(properties.getProperty("MaximumHopCount"));
             DeviceIOSocket.setTimeToLive(maximumHopCount);
        } catch(NumberFormatException e) {
            System.err.println("maximum hop count is not specified: NumberFormatException=" + e);
        }

        String[] arg = null;

        orb = ORB.init(arg, properties);

        corbaOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

        coreOrb =
            (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;

        // false makes this ORB the receiving side of the notice channel.
        corbaOrb.isClient(false);

    }

    public void startServant() {
        // The object must be connected before run starts serving, because run does not return
        // while the ORB is serving.
        orb.connect(this);
        corbaOrb.run();
    }


}
