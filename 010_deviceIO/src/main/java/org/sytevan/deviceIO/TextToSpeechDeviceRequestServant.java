package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TextToSpeechDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/**
 * This class is the TextToSpeechDeviceRequest Servant object
 */
abstract class TextToSpeechDeviceRequestServant
   extends _TextToSpeechDeviceRequestImplBase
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
   public TextToSpeechDeviceRequestServant()
   {
      // Must be set before ORB.init() so this Util class is used.
      System.setProperty("javax.rmi.CORBA.UtilClass",
         "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
   }

   /**
    * Initializes the TextToSpeechDeviceRequest servant object.
    *
    * @param dProperties  Device Properties
    */

   public void initialize(DeviceProperties dProperties)
   {
      String mAddress = dProperties.getProperty("DeviceMulticastIPAddress");
      String pNumber = dProperties.getProperty("RequestPortNumber");

      dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
            mAddress);
      dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
            pNumber);

      try
      {
         int ttl =
            Integer.parseInt(dProperties.getProperty("MaximumHopCount"));
         // Set before ORB.init() so the ORB's sockets get this hop limit.
         DeviceIOSocket.setTimeToLive(ttl);
      }
      catch (java.lang.NumberFormatException e)
      {
         System.err.println("maximum hop count is not specified: " +
            "NumberFormatException=" + e);
      }

      String[] arg = null;
      orb = ORB.init(arg, dProperties);

      //
      // ORB.init() returns the internal ORB implementation; keep typed
      // references to it to reach its non-standard methods.
      //
      corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
      coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;
      corbaOrb.isClient(false);

      // The servant is registered during initialize(), so startServant() only has to run the ORB.
      orb.connect(this);
   }


   /**
    * Starts the TextToSpeechDeviceRequest servant object.
    */
   public void startServant()
   {
      // Blocks while the ORB serves incoming requests.
      corbaOrb.run();
   }
}
