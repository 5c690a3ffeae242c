/*
 * Builds a client stub that sends requests to a device's multicast group on the request port.
 * initialize copies the address and RequestPortNumber into the ORB's multicast keys and starts the
 * ORB as a client. It then builds an object reference from the stub's first repository id, that
 * address and that port, and installs a delegate over it. Request calls only reach the group once
 * initialize has installed that delegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._SpeechRecognizerDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class SpeechRecognizerDeviceRequestClient extends _SpeechRecognizerDeviceRequestStub {

  /**
   * Selects this package's Util implementation for RMI-IIOP before the ORB starts.
   */
  public SpeechRecognizerDeviceRequestClient() {
    System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
  }

  ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
  org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

  public void initialize(DeviceProperties props) {

    String strMulticastAddress = props.getProperty("DeviceMulticastIPAddress");
    String strPort = props.getProperty("RequestPortNumber");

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
      String strPort1 = props.getProperty("RequestPortNumber");
      int portNumber = Integer.parseInt(strPort1);
      IOR ior = new IOR(coreOrb, ids[0], strMulticastAddress1, portNumber, key, null);
      ClientDelegate cDel = new ClientDelegate(corbaOrb, ior, 2, null);

      this._set_delegate(cDel);
  	  }
    catch (NumberFormatException nfe) {
  	  System.err.println("NumberFormatException = "+nfe);
    }
  }
}
