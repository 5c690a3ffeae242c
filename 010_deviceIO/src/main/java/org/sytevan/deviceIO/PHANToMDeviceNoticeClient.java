/*
 * Client stub that sends data and property notices to the notice multicast group. initialize
 * points the stub at DeviceMulticastIPAddress and NoticePortNumber by building an IOR and a client
 * delegate; until it runs, the stub has no delegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._PHANToMDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class PHANToMDeviceNoticeClient extends
  _PHANToMDeviceNoticeStub
{
  ORB orb = null;
  org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
  org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

  public PHANToMDeviceNoticeClient()
  {
    // Routes javax.rmi.CORBA.Util to the project's own implementation; this is a process-wide
    // system property.
    System.setProperty("javax.rmi.CORBA.UtilClass",
       "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }
  
  public void initialize(DeviceProperties properties )
  {
    String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
    String portNumber = properties.getProperty("NoticePortNumber");
    
    // Writes into the caller's properties, overwriting any group or port keys set there by another
    // component sharing that object.
    properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
                           multicastAddress);
    properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
                           portNumber);

    String[] arg = null;

    orb = ORB.init(arg, properties);
    corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
    coreOrb  = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;

    corbaOrb.isClient(true);

    try
    {
      String[] id  = this._ids();
      byte[] key = { 0,0,0,0,0,0,0,0};

      String multicastAddress1 =
        properties.getProperty("DeviceMulticastIPAddress");
      int noticePortNumber = 
        Integer.parseInt(properties.getProperty("NoticePortNumber"));
  
      // The IOR's type id is the stub's first repository id.
      IOR ior = new IOR( coreOrb, id[0], multicastAddress1, noticePortNumber, key, null);
      ClientDelegate cDel =
        new ClientDelegate( corbaOrb, ior, 2, null);
      // If NoticePortNumber is missing or not a number, parseInt throws, the message is printed,
      // and no delegate is set.
      this._set_delegate(cDel);
    } 
    catch (java.lang.NumberFormatException e)
    {
      System.err.println("NumberFormatException=" + e);
    }
  }
}
