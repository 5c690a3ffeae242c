package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TextToSpeechDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

/**
 * This class is the TextToSpeechDeviceNotice Client object.
 */
class TextToSpeechDeviceNoticeClient extends _TextToSpeechDeviceNoticeStub
{
  /**
   * ORB object
   */
  ORB orb = null;
  org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
  org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

  /**
   * The constructor.
   */
  public TextToSpeechDeviceNoticeClient()
  {
    // The ORB picks its javax.rmi.CORBA.Util implementation from this system property, so it must
    // be set before initialize() calls ORB.init().
    System.setProperty("javax.rmi.CORBA.UtilClass",
      "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }

  /**
   * Initializes the TextToSpeechDeviceNotice Client object.
   * @param dProperties  Device Properties
   */
  public void initialize(DeviceProperties dProperties)
  {
    String mAddress = dProperties.getProperty("DeviceMulticastIPAddress");
    String pNumber = dProperties.getProperty("NoticePortNumber");

    // These keys carry the multicast group and port into ORB.init(); the caller's DeviceProperties
    // object is changed in place.
    dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", mAddress);
    dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", pNumber);

    String[] arg = null;
    // A null argument array means the ORB is configured only from dProperties.
    orb = ORB.init(arg, dProperties);

    //
    // ORB.init() returns the internal ORB implementation; keep typed
    // references to it to reach its non-standard methods.
    //
    corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
    coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
    // Marks this ORB as the sending side of the multicast notice channel.
    corbaOrb.isClient(true);

    //
    // create a delegate for the multicast transport.
    //
    try
    {
      ClientDelegate cDel;
      IOR iorData;

      // repository ID of this stub
      String[] _ids = _ids();

      // Object Key
      byte[] oKey = new byte[8];
      // The object key is eight zero bytes, so every client addresses the same servant key.
      for (int i = 0; i < oKey.length; ++i)
      {
        oKey[i] = (byte) 0x00;
      }
      String mIP = dProperties.getProperty("DeviceMulticastIPAddress");
      // A missing or non-numeric NoticePortNumber throws here and is only logged, leaving the stub
      // without a delegate.
      int pNo = Integer.parseInt(dProperties.getProperty("NoticePortNumber"));

      // The IOR points at the multicast group and port rather than a single host.
      iorData = new IOR(coreOrb, _ids[0], mIP, pNo, oKey, null);

      // create the client delegate for the multicast IOR
      cDel = new ClientDelegate(corbaOrb, iorData, 2, null);

      // Stub calls go through this delegate, so it must be set before any operation is invoked.
      _set_delegate(cDel);
    }
    catch (java.lang.NumberFormatException e)
    {
      System.err.println("NumberFormatException=" + e);
    }
  }
}
