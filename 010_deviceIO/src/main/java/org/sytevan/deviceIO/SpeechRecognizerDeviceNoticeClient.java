/*
 * Builds a client stub that sends speech-recognizer notices to a multicast group. initialize
 * copies the device's multicast address and notice port into the ORB's multicast property keys and
 * starts the ORB from those properties in client mode. It then builds an object reference by hand
 * from the stub's first repository id, that address and that port, and installs a delegate over
 * it. Stub calls go to the group only after initialize has installed that delegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._SpeechRecognizerDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class SpeechRecognizerDeviceNoticeClient extends _SpeechRecognizerDeviceNoticeStub {

  ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
  org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;


  /**
   * Points the RMI-IIOP Util lookup at this package's own implementation before any ORB is
   * created.
   */
  public SpeechRecognizerDeviceNoticeClient() {
    System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }

  public void initialize(DeviceProperties props) 
  {

    String strMulticastAddress = props.getProperty("DeviceMulticastIPAddress");
    String strPort = props.getProperty("NoticePortNumber");

    props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",strMulticastAddress);

    props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",strPort);
    
    String[] args = null;
    orb = ORB.init(args, props);

    corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
    coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;

    corbaOrb.isClient(true);

    try {
    	String[] ids = _ids();
    	byte[] key = {0,0,0,0,0,0,0,0};
      
    	String strMulticastAddress1 = props.getProperty("DeviceMulticastIPAddress");
    	String strPort1 = props.getProperty("NoticePortNumber");
    	int portNumber = Integer.parseInt(strPort1);
    	IOR ior = new IOR(coreOrb, ids[0], strMulticastAddress1, portNumber, key, null);
    	
    	ClientDelegate cDel = new ClientDelegate(corbaOrb, ior, 2, null);
    	
    	this._set_delegate(cDel);
	    }
	catch (NumberFormatException nfe) {
		    	System.err.println("NumberFormatException="+nfe);     
		    }
  }

}
