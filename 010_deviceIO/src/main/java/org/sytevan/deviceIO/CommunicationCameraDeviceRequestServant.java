/*
 * Receives camera requests as a CORBA servant bound to the device's multicast group and request
 * port. initialize stores the group and port as ORB properties, sets the multicast time-to-live
 * from MaximumHopCount, starts the ORB in server mode and connects this object. startServant then
 * enters the ORB's run loop. Concrete subclasses supply the request operations.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._CommunicationCameraDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class CommunicationCameraDeviceRequestServant extends _CommunicationCameraDeviceRequestImplBase {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public CommunicationCameraDeviceRequestServant() {

        // use the bundled CORBA util implementation
        System.setProperty("javax.rmi.CORBA.UtilClass",
                "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");

    }

    public void initialize(DeviceProperties properties) {

        String multicastAddress =
            properties.getProperty("DeviceMulticastIPAddress");
        String portNumber =
            properties.getProperty("RequestPortNumber");


        properties.checkSystemAndSetProperty(
                "org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
        properties.checkSystemAndSetProperty(
                "org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

        // A missing or non-numeric MaximumHopCount only prints a message and leaves the socket
        // time-to-live unchanged.
        try {
            int maximumHopCount =
                Integer.parseInt(properties.getProperty("MaximumHopCount"));
             DeviceIOSocket.setTimeToLive(maximumHopCount);
        } catch(NumberFormatException e) {
            System.err.println("maximum hop count is not specified: NumberFormatException="
                + e);

        }


        String[] arg = null;

        orb = ORB.init(arg, properties);

        corbaOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

        coreOrb =
            (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;

         corbaOrb.isClient(false);

         // The object is connected here, so it is registered as soon as initialize returns and
         // before startServant runs the ORB.
         orb.connect(this);

    }

    public void startServant() {
        corbaOrb.run();
    }


}
