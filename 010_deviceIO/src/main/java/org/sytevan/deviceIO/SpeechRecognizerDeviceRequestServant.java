/*
 * Server-side base for the device end, which takes requests on the multicast group and request
 * port. initialize maps those properties onto the ORB keys, applies MaximumHopCount as the socket
 * time-to-live, starts the ORB as a server and registers this object at once. startServant
 * therefore only runs the ORB loop, and the manager starts it on a separate thread. Subclasses
 * implement the request methods.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._SpeechRecognizerDeviceRequestImplBase;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.omg.CORBA.ORB;

abstract class SpeechRecognizerDeviceRequestServant extends _SpeechRecognizerDeviceRequestImplBase {

  ORB orb = null;
  org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
  org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

  public SpeechRecognizerDeviceRequestServant() {
    System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }

  public void initialize(DeviceProperties props) {

    String strMulticastAddress = props.getProperty("DeviceMulticastIPAddress");
    String strPort = props.getProperty("RequestPortNumber");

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

	  orb.connect(this);
  }

  public void startServant() {
 	  corbaOrb.run();

  }



}
