/*
 * Builds the application's stub for sending Crossam2Plus requests to the device manager over the
 * multicast group. The constructor selects the bundled RMI-IIOP Util class. initialize stores the
 * multicast address and RequestPortNumber as ORB properties, starts a client-mode ORB, and
 * attaches a delegate whose IOR targets that address and port. Request methods inherited from the
 * stub need this delegate, so initialize must run first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._Crossam2PlusDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class Crossam2PlusDeviceRequestClient extends _Crossam2PlusDeviceRequestStub {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public Crossam2PlusDeviceRequestClient() {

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


         // The multicast group and port stored above reach the ORB only through this call, so they
         // must be set first.
         orb = ORB.init(arg, properties);

         corbaOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

         coreOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

         // true marks this ORB as the requesting side; the manager's request servant passes false.
         corbaOrb.isClient(true);

         try {
             String[] id = this._ids();
             byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
               String multicastAddress1 =
                  properties.getProperty("DeviceMulticastIPAddress");
              int requestPortNumber =
                  Integer.parseInt(properties.getProperty("RequestPortNumber"));
             // The IOR uses id[0], the multicast address and the request port. If the port is not
             // numeric, the error is printed and no delegate is attached.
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
