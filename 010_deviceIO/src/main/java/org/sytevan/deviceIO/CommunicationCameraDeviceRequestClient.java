/*
 * Builds a client stub for the camera request interface that reaches its servant through a
 * multicast group and port instead of a looked-up object reference. The constructor points the
 * RMI-IIOP Util class at the bundled implementation. initialize must then be called once: it
 * stores the multicast address and request port as ORB properties, starts an ORB in client mode,
 * and attaches a delegate whose IOR is built from the same address and port.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._CommunicationCameraDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class CommunicationCameraDeviceRequestClient extends _CommunicationCameraDeviceRequestStub {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public CommunicationCameraDeviceRequestClient() {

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

        String[] arg = null;


        // The two multicast properties are passed in through this call, so they have to be stored
        // before the ORB is created.
        orb = ORB.init(arg, properties);

        corbaOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

        coreOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

        // true marks this ORB as the requesting side; the matching servant passes false.
        corbaOrb.isClient(true);


         try {
             String[] id = this._ids();
             byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
               String multicastAddress1 =
                  properties.getProperty("DeviceMulticastIPAddress");
              int requestPortNumber =
                  Integer.parseInt(properties.getProperty("RequestPortNumber"));
             // The IOR names the multicast address and request port directly, with id[0] as the
             // stub's repository id. If RequestPortNumber is missing or not numeric, the error is
             // only printed and no delegate is set.
             IOR ior = new IOR(coreOrb, id[0],
                 multicastAddress1, requestPortNumber, key, null);


             ClientDelegate cDel =
               new ClientDelegate(corbaOrb, ior, 2, null);
           this._set_delegate(cDel);
        } catch(NumberFormatException e) {
          System.err.println("NumberFormatException = " + e);
        }



    }



}
