/*
 * CORBA client stub for tracker requests that builds its own IOR. It initializes a client-side ORB
 * on the multicast group and RequestPortNumber. It then builds an IOR from the stub's first
 * repository id, the multicast address, the port and an eight-byte object key, and installs a
 * ClientDelegate for it.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._TrackerDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class 
TrackerDeviceRequestClient extends _TrackerDeviceRequestStub {

	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

	public TrackerDeviceRequestClient() {
		System.setProperty("javax.rmi.CORBA.UtilClass","org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties props) { 

		String multicastAddress = props.getProperty("DeviceMulticastIPAddress");
		String portNumber = props.getProperty("RequestPortNumber");

		props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
				multicastAddress);
		props.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
				portNumber);

		String[] args = null;

		orb = 
				ORB.init(args,props);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
		// coreOrb holds the same ORB object, assigned through the corba ORB cast.
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;

		corbaOrb.isClient(true);

		try {

			String ids[] = this._ids();
			byte[] object_key = {0,0,0,0,0,0,0,0};

			String multicastAddress1 = props.getProperty("DeviceMulticastIPAddress");
			// A missing or non-numeric port throws NumberFormatException here; it is caught and
			// logged, and no delegate is set.
			int portNumber1 = Integer.parseInt(props.getProperty("RequestPortNumber"));

			IOR iiop_profile = 
					new IOR(coreOrb, ids[0],  
							multicastAddress1, portNumber1, object_key, null);

			ClientDelegate cDel =  
					new ClientDelegate(corbaOrb, iiop_profile, 2, null);

			// Attaches the delegate, so later stub calls go to the multicast address and port.
			_set_delegate(cDel);
		}
		catch (NumberFormatException e) {
			System.err.println("NumberFormatException = " +e);
		}


	}

}
