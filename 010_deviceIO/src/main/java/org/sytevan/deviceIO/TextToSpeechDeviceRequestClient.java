package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TextToSpeechDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

/**
 * This class is the TextToSpeechDeviceRequest client object.
 */
class TextToSpeechDeviceRequestClient extends _TextToSpeechDeviceRequestStub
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
  public TextToSpeechDeviceRequestClient()
  {
    // The ORB reads this property to choose its Util class, so it must be set before ORB.init().
    System.setProperty("javax.rmi.CORBA.UtilClass",
      "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }

  /**
   * Initializes the TextToSpeechDeviceRequest Client object.
   * @param dProperties  Device Properties
   */

  public void initialize(DeviceProperties dProperties)
  {
    String mAddress = dProperties.getProperty("DeviceMulticastIPAddress");
    String pNumber = dProperties.getProperty("RequestPortNumber");

    // The multicast group and port are passed to ORB.init() by writing them into the caller's
    // properties.
    dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
      mAddress);
    dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
      pNumber);

    String[] arg = null;
    orb = ORB.init(arg, dProperties);

    //
    // ORB.init() returns the internal ORB implementation; keep typed
    // references to it to reach its non-standard methods.
    //
    corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
    coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
    // Marks this ORB as the sending side of the request channel.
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
      // An eight-byte all-zero object key is shared by every client of this channel.
      for (int i = 0; i < oKey.length; ++i)
      {
        oKey[i] = (byte) 0x00;
      }

      String mIP = dProperties.getProperty("DeviceMulticastIPAddress");
      // A bad RequestPortNumber throws here; the error is only logged and no delegate is set.
      int pNo = Integer.parseInt(dProperties.getProperty("RequestPortNumber"));

      // The IOR addresses the multicast group and request port.
      iorData = new IOR(coreOrb, _ids[0], mIP, pNo, oKey, null);

      // create the client delegate for the multicast IOR
      cDel = new ClientDelegate(corbaOrb, iorData, 2, null);

      // Without this delegate, calls on the stub have no transport.
      _set_delegate(cDel);
    }
    catch (java.lang.NumberFormatException e)
    {
      System.err.println("NumberFormatException = " + e);
    }
  }

}
