/*
 * A stub for sending requests (requestTime, requestProperty, willUse and others) to a clock device
 * at DeviceMulticastIPAddress on RequestPortNumber. It mirrors ClockDeviceNoticeClient: initialize
 * builds a client-side ORB from the properties, creates an IOR from the address, the port and the
 * stub's first repository id, and installs a ClientDelegate. Replies never come back through this
 * stub; the device answers with notices on the notice port.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._ClockDeviceRequestStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class ClockDeviceRequestClient extends _ClockDeviceRequestStub {
	
	ORB  orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

	public ClockDeviceRequestClient() {
		System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties properties) {

		String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
		String portNumber = properties.getProperty("RequestPortNumber");

		System.err.println("ClockDeviceRequestClient multicastAddress="+multicastAddress+"portNumber="+portNumber);

		// These feed the ORB's multicast group and port from the device address and request port
		// read above.
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",multicastAddress);
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",portNumber);

		String args[]=null;

		orb = ORB.init(args, properties);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;

		// Marks this ORB as the client side, opposite to ClockDeviceRequestServant.
		corbaOrb.isClient(true);

		try {
			String[] id = this._ids();
			byte[] key = new byte[]{0,0,0,0,0,0,0,0};

			String multicastAddress_ = properties.getProperty("DeviceMulticastIPAddress");
			// If RequestPortNumber is missing or not numeric, the NumberFormatException is only
			// logged below and the stub keeps no delegate, so later requests cannot reach the
			// device.
			int requestPortNumber = Integer.parseInt(properties.getProperty("RequestPortNumber"));

			// id[0] is the stub's first repository id, which names the interface in the IOR.
			IOR ior
				= new IOR(coreOrb , id[0], multicastAddress_, requestPortNumber, key, null);


			ClientDelegate cDel =
						new ClientDelegate(corbaOrb, ior , 2 , null);

			// From here on, request calls go through this delegate to the multicast address and
			// port.
			this._set_delegate(cDel);

		} catch (NumberFormatException ex) {
			System.err.println("NumberFormatException = " + ex);
		}

	}


	
    public static void main(String[] ar) throws Exception
    {

		DeviceProperties properties = new DeviceProperties();
		// org.omg.CORBA.ORBClass is the standard property that chooses the ORB implementation; the
		// socket factory class is set beside it.
		properties.setProperty("org.omg.CORBA.ORBClass", "org.sytevan.deviceIO.corba.se.internal.iiop.ORB");
		properties.setProperty("org.omg.CORBA.ORBSocketFactoryClass", "org.sytevan.deviceIO.net.DeviceIOSocketFactory");
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup","228.5.6.10");
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", String.valueOf(6789));
		properties.checkSystemAndSetProperty("DeviceMulticastIPAddress", "228.5.6.10");

		ClockDeviceRequestClient clock =  new ClockDeviceRequestClient();
		
		clock.initialize(properties);

        // The answers arrive as notices to a notice servant, so nothing is printed here.
        clock.requestTime();

       clock.requestProperty("DeviceName");
       clock.requestProperty("DeviceDescription");
       System.out.println("end of ClockDeviceRequestClient.main");
    }


}
