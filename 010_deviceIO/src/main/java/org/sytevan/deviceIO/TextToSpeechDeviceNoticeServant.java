package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TextToSpeechDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

/**
 * This class is the TextToSpeechDeviceNotice Servant object.
 */
abstract class TextToSpeechDeviceNoticeServant
   extends _TextToSpeechDeviceNoticeImplBase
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
   public TextToSpeechDeviceNoticeServant()
   {
      // Must be set before ORB.init() so the ORB loads this Util class.
      System.setProperty("javax.rmi.CORBA.UtilClass",   "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
   }

   /**
    * Initializes the TextToSpeechDeviceNotice object.
    * @param dProperties  Device Properties
    */
   public void initialize(DeviceProperties dProperties)
   {
      String mAddress = dProperties.getProperty("DeviceMulticastIPAddress");
      String pNumber = dProperties.getProperty("NoticePortNumber");

      dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
            mAddress);
      dProperties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
            pNumber);

      try
      {
         // A missing or bad MaximumHopCount is only logged; the socket time-to-live then stays at
         // its previous value.
         int ttl = Integer.parseInt(dProperties.getProperty(
            "MaximumHopCount"));
         // Set before ORB.init() so sockets the ORB opens use this hop limit.
         DeviceIOSocket.setTimeToLive(ttl);
      }
      catch (java.lang.NumberFormatException e)
      {
         System.err.println("maximum hop count is not specified: " +
            "NumberFormatException=" + e);
      }

      String[] arg = null;
      // The ORB is configured from dProperties, including the multicast group and port set above.
      orb = ORB.init(arg, dProperties);

      //
      // ORB.init() returns the internal ORB implementation; keep typed
      // references to it to reach its non-standard methods.
      //
      corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB) orb;
      coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB) orb;
      // Marks this ORB as the receiving side of the notice channel.
      corbaOrb.isClient(false);
   }

   /**
    * Starts the TextToSpeechDeviceNotice servant object.
    */

   public void startServant()
   {
      // Unlike the request servant, registration happens here, so initialize() must be called
      // first.
      orb.connect(this);
      // Blocks the calling thread while the ORB serves requests.
      corbaOrb.run();
   }
}
