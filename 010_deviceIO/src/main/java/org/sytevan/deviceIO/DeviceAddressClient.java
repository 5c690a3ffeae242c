/*
 * Client end of the address-inquiry protocol: a stub whose calls go to the inquiry multicast group
 * instead of a looked-up object. initialize creates a client-mode ORB bound to the
 * AddressInquiryMulticastIPAddress and AddressInquiryPortNumber keys. connect then builds an
 * object reference for that group and port and installs it as the stub's delegate. Both must run,
 * in that order, before inquireForAddress or addressInUse is called.
 */
package org.sytevan.deviceIO;

import java.util.Date;

import org.sytevan.deviceIO.IO.DeviceAddressInfo;
import org.sytevan.deviceIO.IO._DeviceAddressStub;
import org.sytevan.deviceIO.corba.se.internal.corba.ClientDelegate;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.omg.CORBA.ORB;

public class DeviceAddressClient extends _DeviceAddressStub {
	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

public DeviceAddressClient () {
	super();
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
}

public void initialize(DeviceProperties properties) {
	// Get the multicast group and port for the ORB
	String multicastAddress =
		properties.getProperty("AddressInquiryMulticastIPAddress");
	String portNumber =
		properties.getProperty("AddressInquiryPortNumber");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

	String [] arg = null ;
	this.orb = ORB.init(arg,properties);
	this.corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)this.orb;
	this.coreOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)this.orb;
	this.corbaOrb.isClient(true);
} // end of initialize

public void connect (DeviceProperties properties) {
	try{
		// The first of the stub's repository ids gives the interface type recorded in the
		// reference.
		String[] repositoryIds = this._ids();
		byte[] objectKey = {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};

		String host = properties.getProperty("AddressInquiryMulticastIPAddress");
		String portString = properties.getProperty("AddressInquiryPortNumber");
		// A missing or non-numeric port throws here, so the delegate is never set and the stub
		// stays unconnected. The error is only printed.
		int port = Integer.parseInt(portString);
		IOR aIOR = new IOR(this.coreOrb, repositoryIds[0], host, port, objectKey, null);

		// The delegate carries every call made on this stub to the reference built above.
		ClientDelegate cDel = new ClientDelegate(this.corbaOrb, aIOR, 2, null);
		_set_delegate(cDel);
	} catch(NumberFormatException e) {
		System.err.println("NumberFormatException="+e);
	} // end of try
} // end of connect

// for test
public static void main(String[] ar) throws Exception {
	// Test driver: configures the ORB and socket factory classes, then sends one inquiry for a
	// fixed multicast and unicast pair stamped with the current time.
	DeviceProperties properties = new DeviceProperties();
	properties.setProperty("org.omg.CORBA.ORBClass", "org.sytevan.deviceIO.corba.se.internal.iiop.ORB");
	properties.setProperty("org.omg.CORBA.ORBSocketFactoryClass", "org.sytevan.deviceIO.net.DeviceIOSocketFactory");
	properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", "224.10.1.1");
	properties.checkSystemAndSetProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", String.valueOf(6789));
	DeviceAddressClient deviceAddress = new DeviceAddressClient();
	deviceAddress.initialize(properties);
	deviceAddress.connect(properties);
	DeviceAddressInfo dai = new DeviceAddressInfo();
	dai.multicastAddress = "224.100.100.100";
	dai.unicastAddress = "192.168.100.100";
	dai.timestamp = (new Date()).getTime();
	deviceAddress.inquireForAddress(dai);
	System.out.println("end of DeviceAddressClient.main");
}

} // end of DeviceAddressClient
