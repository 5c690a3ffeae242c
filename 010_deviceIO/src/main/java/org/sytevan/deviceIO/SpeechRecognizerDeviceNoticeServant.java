/*
 * Server-side base that receives speech-recognizer notices on the multicast group and notice port.
 * initialize maps those two properties onto the ORB's multicast keys, applies MaximumHopCount as
 * the socket time-to-live, and starts the ORB in server mode. startServant then registers this
 * object and enters the ORB's run loop. The delegate in this package calls it on a thread of its
 * own, and subclasses supply the notice handlers.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._SpeechRecognizerDeviceNoticeImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class SpeechRecognizerDeviceNoticeServant extends _SpeechRecognizerDeviceNoticeImplBase {

  ORB orb = null;
  org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
  org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;


  public SpeechRecognizerDeviceNoticeServant() {
    System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }


  public void initialize(DeviceProperties props) {

    String strMulticastAddress = props.getProperty("DeviceMulticastIPAddress");
    String strPort = props.getProperty("NoticePortNumber");

    props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",strMulticastAddress);

    props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",strPort);
    
  	try {
      String strMaxHopCount = props.getProperty("MaximumHopCount");
      int maxHopCount = Integer.parseInt(strMaxHopCount);
      DeviceIOSocket.setTimeToLive(maxHopCount);
  	}
  	catch (NumberFormatException nfe) {
  		System.err.println("maximum hop count is not specified: NumberFormatException="+nfe);     
  	}

		String[] args = null;
  	orb = ORB.init(args, props);

  	corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
   	coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)orb;

    corbaOrb.isClient(false);
  }


  public void startServant() {
		  orb.connect(this);
 	  	corbaOrb.run();
  }

}
