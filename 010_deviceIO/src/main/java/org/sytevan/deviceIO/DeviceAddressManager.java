/*
 * Picks a multicast address from a configured range that no other manager on the inquiry group
 * holds, and then defends it. initialize starts the servant on its own thread and connects the
 * client, then probes candidates one at a time. Each probe multicasts the candidate, this host's
 * address and a start timestamp, then waits for an addressInUse reply. A manager holding the same
 * multicast address with a different unicast address or timestamp answers with its own info, and
 * that reply wakes the prober through the shared addressUseStatus lock. Unicast address plus
 * timestamp identify the sender, so a manager's own messages are not taken as a conflict.
 */
package org.sytevan.deviceIO;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.sytevan.deviceIO.IO.DeviceAddressInfo;

public class DeviceAddressManager extends DeviceAddressServant implements java.lang.Runnable {

	/**
	 * Stays null until probing ends, and while it is null the servant side answers no inquiry.
	 */
	DeviceAddressClient deviceAddressClient = null;
	DeviceAddressInfo deviceAddressInfo = null;
	/**
	 * Written by the probing thread and read by addressInUse on the servant thread, as are
	 * localHostAddress, timestamp and addressUseStatus.
	 */
	String candidateAddress = null;
	String localHostAddress = null;
	AddressUseStatus addressUseStatus = null;
	long timestamp = -1;
	/**
	 * Time each candidate is given to draw a reply before it counts as free.
	 */
	long waitingPeriodInMilliSecond = 3000;

public DeviceAddressManager() {
	super();
	this.deviceAddressClient = new DeviceAddressClient();
} // end of DeviceAddressManager

public boolean isSameMulticastAddress(DeviceAddressInfo info, String multicastAddress) {
	boolean result = false ;
	result = multicastAddress.equals(info.multicastAddress);
	return result ;
} // end of isSameMulticastAddress

/**
 * Compares with the address this manager holds, and returns false while nothing is held yet.
 */
public boolean isSameMulticastAddress(DeviceAddressInfo info) {
	boolean result = false ;
	if(deviceAddressInfo != null) {
		System.out.println("isSameMulticastAddress info.multicastAddress = "+info.multicastAddress+", deviceAddressInfo.multicastAddress = "+deviceAddressInfo.multicastAddress);
		result = deviceAddressInfo.multicastAddress.equals(info.multicastAddress);
	} // end of if
	return result ;
} // end of isSameMulticastAddress

public boolean isSameUnicastAddress(DeviceAddressInfo info, String unicastAddress) {
	boolean result = false ;
	result = unicastAddress.equals(info.unicastAddress);
	return result ;
} // end of isSameUnicastAddress

public boolean isSameUnicastAddress(DeviceAddressInfo info) {
	boolean result = false ;
	if(deviceAddressInfo != null) {
		System.out.println("isSameMulticastAddress info.unicastAddress = "+info.unicastAddress+", deviceAddressInfo.unicastAddress = "+deviceAddressInfo.unicastAddress);
		result = deviceAddressInfo.unicastAddress.equals(info.unicastAddress);
	} // end of if
	return result ;
} // end of isSameUnicastAddress

public boolean isSameTimestamp(DeviceAddressInfo info, long timestamp) {
	boolean result = false ;
	result = (timestamp == info.timestamp);
	return result ;
} // end of isSameTimestamp

public boolean isSameTimestamp(DeviceAddressInfo info) {
	boolean result = false ;
	if(deviceAddressInfo != null) {
		System.out.println("isSameMulticastAddress info.timestamp = "+info.timestamp+", deviceAddressInfo.timestamp = "+deviceAddressInfo.timestamp);
		result = (deviceAddressInfo.timestamp == info.timestamp);
	} // end of if
	return result ;
} // end of isSameTimestamp

public void inquireForAddress(DeviceAddressInfo info) {
	if(isSameMulticastAddress(info)) {
		if( (!isSameUnicastAddress(info)) || (!isSameTimestamp(info)) ) {
			this.deviceAddressClient.addressInUse(this.deviceAddressInfo);
		} // end of if
	} // end or if
} // end of inquireForAddress

/**
 * Handles a reply to this manager's own probe. Because it matches against the current
 * candidateAddress, a late reply for an earlier candidate is ignored.
 */
public void addressInUse(DeviceAddressInfo info) {
	System.err.println("addressInUse("+info+")");
	if(isSameMulticastAddress(info, this.candidateAddress)){
		if( (!isSameUnicastAddress(info, this.localHostAddress)) || (!isSameTimestamp(info, this.timestamp)) ) {
			// notify needs this lock, which is free because the prober's wait releases it.
			synchronized(this.addressUseStatus){
				this.addressUseStatus.inUse();
				this.addressUseStatus.notify();
			} // end of synchronized
		} // end of if
	} // end of if
} // end of addressInUse

	/**
	 * Returns the first candidate, in range order, that draws no reply within the waiting period,
	 * or null when the range runs out. A free address is recognized only after the full period; a
	 * taken one ends the wait as soon as its reply arrives.
	 */
	String getUnusedMulticastAddress(DeviceAddressRange deviceAddressRange) throws AddressFormatException {
	String foundAddress = null;
	boolean notFound = true;
	while(notFound && deviceAddressRange.hasMoreElements()) {
		this.candidateAddress = deviceAddressRange.nextAddress();
		// A new status object for each candidate, so a flag set for one address cannot carry over
		// to the next.
		this.addressUseStatus = new AddressUseStatus(false);
		// The lock is taken before the inquiry goes out, so a reply cannot notify before this
		// thread waits; addressInUse blocks on the same lock until wait releases it.
		synchronized(this.addressUseStatus){
			DeviceAddressInfo deviceAddressInfo = new DeviceAddressInfo();
			deviceAddressInfo.multicastAddress = this.candidateAddress;
			deviceAddressInfo.unicastAddress = this.localHostAddress;
			deviceAddressInfo.timestamp = this.timestamp;
			
			this.deviceAddressClient.inquireForAddress(deviceAddressInfo);
			// wait for an "address in use" reply; none within the period means the address is free
			try{
				this.addressUseStatus.wait(this.waitingPeriodInMilliSecond);
			}catch(InterruptedException e) {
			} // end of try
			// wait can also end through an interrupt or spuriously, so the flag decides the
			// outcome, not the way wait returned.
			if(this.addressUseStatus.isUse()==false) {
				notFound = false;
				foundAddress = this.candidateAddress ;
			} // end of if
		} // end of synchronized
	} // end of while
	return foundAddress;
} // end of getUnusedMulticastAddress

/**
 * Registers the servant with the ORB and runs it; called from run on the thread started by
 * initialize.
 */
public void startServant() {
	this.connect();
	super.startService();
}

public void startClient(DeviceProperties properties) {
	this.deviceAddressClient.connect(properties);
}

public void run() {
	startServant();
}

public void initialize(DeviceProperties properties) {
	super.initialize(properties);
	this.deviceAddressClient.initialize(properties);
	DeviceAddressRange deviceAddressRange = null;
	try{
		String deviceAddressRangeString = properties.getProperty("MulticastIPAddressRange");
		deviceAddressRange = new DeviceAddressRange(deviceAddressRangeString);
		InetAddress localHost = InetAddress.getLocalHost();
		// InetAddress.toString gives the host name and literal address joined by a slash. It is
		// only compared as a string here.
		this.localHostAddress = localHost.toString();
		// Start time of this manager. Together with the host string, it tells this manager's
		// messages apart from a peer's on the same host.
		this.timestamp = (new Date()).getTime();
	}catch(AddressFormatException e){
		System.err.println("AddressFormatException e="+e);
	}catch(UnknownHostException e){
		System.err.println("UnknownHostException e="+e);
	} // end of try
	// Probing needs the client connected to send inquiries and the servant running to receive
	// replies, so both are started first.
	startClient(properties);
	Thread servantThread = new Thread(this);
	servantThread.start();
	try{
		// Blocks while probing. The held info is set only afterwards, so inquiries that arrive
		// meanwhile get no reply.
		String multicastAddress = getUnusedMulticastAddress(deviceAddressRange);
		this.deviceAddressInfo = new DeviceAddressInfo();
		this.deviceAddressInfo.multicastAddress = multicastAddress;
		this.deviceAddressInfo.unicastAddress = this.localHostAddress;
		this.deviceAddressInfo.timestamp = timestamp;
		System.out.println("DeviceAddressManager: "+"multicastAddress = "+multicastAddress+", unicastAddress ="+this.localHostAddress +", timestamp ="+ timestamp);
	}catch(AddressFormatException e){
		System.err.println("AddressFormatException e="+e);
	} // end of try
}	// end of initialize

/**
 * Test driver that configures the ORB classes and runs one full address selection.
 */
public static void main(String[] ar) {
	DeviceProperties properties = new DeviceProperties();
	properties.setProperty("org.omg.CORBA.ORBClass", "org.sytevan.deviceIO.corba.se.internal.iiop.ORB");
	properties.setProperty("org.omg.CORBA.ORBSocketFactoryClass", "org.sytevan.deviceIO.net.DeviceIOSocketFactory");
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastGroup",
		properties.getProperty("AddressInquiryMulticastIPAddress"));
	properties.setProperty("org.sytevan.deviceIO.CORBA.ORBMulticastPort",
		properties.getProperty("AddressInquiryPortNumber"));
	DeviceAddressManager deviceAddressManager = new DeviceAddressManager();
	deviceAddressManager.initialize(properties);
	System.out.println("end of DeviceAddressManager.main");
}

} // end of DeviceAddressManager
