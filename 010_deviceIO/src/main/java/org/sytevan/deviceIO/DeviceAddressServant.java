/*
 * Server end of the address-inquiry protocol on the inquiry multicast group. initialize creates a
 * server-mode ORB bound to the AddressInquiryMulticastIPAddress and AddressInquiryPortNumber keys.
 * connect registers this object and startService runs the ORB, in that order. The two handlers
 * here only print what arrives; DeviceAddressManager overrides them to take part in address
 * claiming.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceAddressInfo;
import org.sytevan.deviceIO.IO._DeviceAddressImplBase;
import org.omg.CORBA.ORB;

class DeviceAddressServant extends _DeviceAddressImplBase {
	ORB orb = null;
	org.sytevan.deviceIO.corba.se.internal.corba.ORB corbaOrb;
	org.sytevan.deviceIO.corba.se.internal.core.ORB coreOrb;

public void inquireForAddress(final DeviceAddressInfo info){
	System.out.println("inquireForAddress("+info+")");
} // end of inquireForAddress

public void addressInUse(DeviceAddressInfo info){
	System.out.println("addressInUse("+info+")");
} // end of addressInUse

public DeviceAddressServant () {
	super();
	System.setProperty("javax.rmi.CORBA.UtilClass", "org.sytevan.deviceIO.corba.se.internal.javax.rmi.CORBA.Util");
}

public void initialize(final DeviceProperties properties) {
	// Get the multicast group and port for the ORB
	final String multicastAddress =
		properties.getProperty("AddressInquiryMulticastIPAddress");
	final String portNumber =
		properties.getProperty("AddressInquiryPortNumber");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup", multicastAddress);
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort", portNumber);

	String [] arg = null;
	this.orb = ORB.init(arg, properties);

	this.corbaOrb = (org.sytevan.deviceIO.corba.se.internal.corba.ORB)this.orb;
	this.coreOrb = (org.sytevan.deviceIO.corba.se.internal.core.ORB)this.orb;

	// Marks this ORB as server side; DeviceAddressClient sets the opposite on its own ORB.
	this.corbaOrb.isClient(false);
} // end of initialize

/**
 * Kept apart from initialize: DeviceAddressManager calls it later, on the thread that runs the
 * ORB.
 */
public void connect() {
	this.orb.connect(this);
} // end of connect

public void startService(){
	this.corbaOrb.run();
} // end of startService

/**
 * Test driver that starts a bare servant with default properties.
 */
public static void main(String[] ar) throws Exception {
	DeviceAddressServant device = new DeviceAddressServant();
	device.initialize(new DeviceProperties());
	device.connect();
	device.startService();
	System.out.println("end of DeviceAddressServant.main");
}

} // end of DeviceAddressServant
