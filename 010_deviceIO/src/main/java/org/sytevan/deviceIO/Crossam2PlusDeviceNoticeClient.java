/*
 * Sends notices from the device manager to applications over the multicast group. It follows the
 * same steps as the request clients: the constructor selects the bundled Util class, and
 * initialize stores the multicast address and NoticePortNumber as ORB properties, starts a
 * client-mode ORB, and attaches a delegate built from an IOR. The manager must call initialize
 * before it can send any notice.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._Crossam2PlusDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class Crossam2PlusDeviceNoticeClient extends _Crossam2PlusDeviceNoticeStub {

    ORB orb = null;
    org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
    org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

    public Crossam2PlusDeviceNoticeClient() {

        // use the bundled CORBA util implementation
        System.setProperty("javax.rmi.CORBA.UtilClass",
                "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");

    }

    public void initialize(DeviceProperties properties) {

        String multicastAddress =
            properties.getProperty("DeviceMulticastIPAddress");
        String portNumber =
            properties.getProperty("NoticePortNumber");

        // In the manager, the request servant has already put the request port under these keys in
        // the same properties object. Setting them here means this ORB is created with the notice
        // port.
        properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
        properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

        String[] arg = null;

        orb = ORB.init(arg, properties);

        corbaOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

        coreOrb =
            (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

         // true makes this the sending side of the notice channel; the application's notice
         // servant passes false.
         corbaOrb.isClient(true);

         try {
             String[] id = this._ids();
             byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
               String multicastAddress1 =
                  properties.getProperty("DeviceMulticastIPAddress");
              int noticePortNumber =
                  Integer.parseInt(properties.getProperty("NoticePortNumber"));
             // The IOR targets the notice port on the multicast address. If NoticePortNumber
             // cannot be parsed, the error is printed and the stub has no delegate.
             IOR ior = new IOR(coreOrb, id[0],
                 multicastAddress1, noticePortNumber, key, null);

             ClientDelegate cDel =
               new ClientDelegate(corbaOrb, ior, 2, null);
             this._set_delegate(cDel);
         } catch(NumberFormatException e) {
          System.err.println("NumberFormatException=" + e);
         }

    }


}
