/*
 * Receiving side for notices: subclasses implement the notice operations, and initialize builds a
 * server ORB bound to the notice multicast group and port. startServant then connects this object
 * and blocks while serving calls, so initialize must come first.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._PHANToMDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class PHANToMDeviceNoticeServant extends
  _PHANToMDeviceNoticeImplBase
{
  ORB orb = null;
  org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
  org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;
  
  public PHANToMDeviceNoticeServant()
  {
    System.setProperty("javax.rmi.CORBA.UtilClass",
       "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }
  
  public void initialize(DeviceProperties properties )
  {
    String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
    String portNumber = properties.getProperty("NoticePortNumber");
    
    // These keys are written into the caller's properties object before ORB.init reads them.
    properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
                           multicastAddress);
    properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
                           portNumber);

    try
    {
      // The hop count becomes the multicast TTL; if it is missing or non-numeric, the error is
      // printed and the TTL stays as it was.
      int maximumHopCount =
        Integer.parseInt(properties.getProperty("MaximumHopCount"));
      DeviceIOSocket.setTimeToLive(maximumHopCount);
    }
    catch(java.lang.NumberFormatException e)
    {
      System.err.println(
        "maximum hop count is not specified: NumberFormatException=" + e);
    }
    
    String[] arg = null;
    orb = ORB.init(arg, properties);
    corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
    coreOrb  = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;
    corbaOrb.isClient(false);
  }

	public void startServant()
	{
	  orb.connect(this);
    // Blocks the calling thread while the ORB runs.
    corbaOrb.run();
	}
}
