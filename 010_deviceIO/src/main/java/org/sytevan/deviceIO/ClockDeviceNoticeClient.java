/*
 * A stub for sending notices (timeNotice, propertyNotice) to DeviceMulticastIPAddress on
 * NoticePortNumber through this package's ORB. Instead of resolving a reference, initialize builds
 * an IOR directly from that address and port and installs a ClientDelegate on the stub. initialize
 * must run before any notice call, because only then does the stub get a delegate.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO._ClockDeviceNoticeStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

class ClockDeviceNoticeClient extends _ClockDeviceNoticeStub {
	
	ORB  orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

	public ClockDeviceNoticeClient() {
		// The constructor sets the javax.rmi.CORBA.UtilClass system property so that it is already
		// in place before initialize calls ORB.init.
		System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
	}

	public void initialize(DeviceProperties properties) {
		String multicastAddress = properties.getProperty("DeviceMulticastIPAddress");
		String portNumber = properties.getProperty("NoticePortNumber");

		System.err.println("ClockDeviceNoticeClient multicastAddress="+multicastAddress+"portNumber="+portNumber);

		// These entries carry the target group and port into ORB.init through the properties.
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",multicastAddress);
		properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",portNumber);

		String args[]=null;

		orb = ORB.init(args, properties);

		corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;
		coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)orb;

		// Marks this ORB as the client side; both servant classes pass false.
		corbaOrb.isClient(true);

		try {
			String[] id = this._ids();
			byte[] key = new byte[]{0,0,0,0,0,0,0,0};

			String multicastAddress_ = properties.getProperty("DeviceMulticastIPAddress");
			// A missing or non-numeric NoticePortNumber throws NumberFormatException, which is
			// only logged below, and the stub is then left without a delegate.
			int noticePortNumber = Integer.parseInt(properties.getProperty("NoticePortNumber"));

			IOR ior
				= new IOR(coreOrb , id[0], multicastAddress_, noticePortNumber, key, null);

			ClientDelegate cDel =
						new ClientDelegate(corbaOrb, ior , 2 , null);

			// Once the delegate is set, stub calls are sent to the IOR built above.
			this._set_delegate(cDel);

		} catch (NumberFormatException ex) {
			System.err.println("NumberFormatException=" + ex);
		}

	}


	
    /**
     * Sends a single timeNotice with value 12345 to group 228.5.6.10.
     */
    public static void main(String[] ar) throws Exception {

		ClockDeviceNoticeClient client = new ClockDeviceNoticeClient();

		DeviceProperties properties = new DeviceProperties();
		properties.checkSystemAndSetProperty("DeviceMulticastIPAddress", "228.5.6.10");
		client.initialize(properties);

		client.timeNotice(12345L);
		System.out.println("end of DeviceNoticeClient.main");

	}


}
