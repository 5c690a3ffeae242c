/*
 * A clock client peer: it finds a clock device through discovery, then listens for that device's
 * notices and sends it requests. The notices arrive through the inherited notice servant, which
 * runs on servantThread, and the requests go out through requestClient. Calls must come in this
 * order: initializeDiscoveryDelegate, then findDevice, then initialize with properties that
 * already hold the chosen device's DeviceMulticastIPAddress. main follows that order, asks for the
 * time, then renews a 15000 ms lease every 5 seconds forever.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.net.DeviceIOSocket;

public class ClockDeviceDelegate extends ClockDeviceNoticeServant 
	implements Runnable 
{
	/**
	 * Stays null until initializeDiscoveryDelegate runs, and both findDevice overloads dereference
	 * it, so that call must come first.
	 */
	DiscoveryDelegate discovery = null;
	/**
	 * The constructor's instance is replaced in initializeClockDeviceRequestClient by one that is
	 * initialized from the properties.
	 */
	ClockDeviceRequestClient requestClient = null;
	Thread servantThread = null;
	/**
	 * The device type passed to discovery by both findDevice overloads.
	 */
	String deviceType = "Clock";

	static boolean debugFlag = false;
	static boolean verboseFlag = false;

	public void propertyNotice(String propertyName, String propertyValue) {
		System.out.println("propertyNotice(" + propertyName + "," + propertyValue + ")");
	}

	public void timeNotice(long time) {
		System.out.println("timeNotice(" + time + ")");
	}


	public ClockDeviceDelegate() 
	{
		requestClient = new ClockDeviceRequestClient();
	}

	public void initializeClockDeviceRequestClient(DeviceProperties properties) 
	{
		requestClient = new ClockDeviceRequestClient();
		requestClient.initialize(properties);
	} 

	public void initialize(DeviceProperties properties) 
	{
		super.initialize(properties);

		// The thread starts only after super.initialize has built the ORB, because run calls
		// startServant, which uses it.
		servantThread = new Thread(this);
		servantThread.start();

		initializeClockDeviceRequestClient(properties);
	}

	public void initializeDiscoveryDelegate(DeviceProperties properties) 
	{
		discovery = new  DiscoveryDelegate();
		discovery.initialize(properties);
	}

	public void startNoticeServant() 
	{
		super.startServant();
	}

	/**
	 * Runs on servantThread, so the servant's ORB loop does not hold up the thread that called
	 * initialize.
	 */
	public void run() {
		startNoticeServant();
	} 

	/**
	 * Returns whatever discovery.selectDevice gives for a Clock device with this name, waiting up
	 * to waitInMilliSecond.
	 */
	public DeviceDescriptor[] findDevice(String name, int waitInMilliSecond) 
	{
		DeviceDescriptor[] devices = null;
		devices = discovery.selectDevice(deviceType, name, waitInMilliSecond);
		return devices;
	}

	/**
	 * Uses the wildcard name "*" with a 1000 ms wait and prints each descriptor; a null result is
	 * returned unchanged.
	 */
	public DeviceDescriptor[] findDevice() 
	{ 
		DeviceDescriptor result = null;
		DeviceDescriptor[] devices = null;

		devices = discovery.selectDevice(deviceType, "*", 1000L);
		System.out.println("devices = " + devices);
		if(devices != null) {
			System.out.println("devices.length = " + devices.length);
		}
		if(devices != null) {

			for(int i=0; i<devices.length; i++) {
				System.out.println("devices[" + i + "]=" + devices[i].toString());
			}

		}

		return devices;
	}



	public static void main(String[] args) 
	{

		// Arguments other than -debug and -verbose are ignored.
		for(int i=0; i<args.length; i++) {
			String arg = args[i];
			if(arg.equals("-debug")) {
				debugFlag = true;
			} else if (arg.equals("-verbose")) {
				verboseFlag = true;
			}
		}

		DeviceIOSocket.setTimeToLive(2);

		DeviceProperties properties = new DeviceProperties();
		ClockDeviceDelegate delegate = new ClockDeviceDelegate();

		delegate.initializeDiscoveryDelegate(properties);
		DeviceDescriptor[] devices = null;

		devices = delegate.findDevice();
		if(devices == null) {
			System.err.println("no appropriate device is found.");
			System.exit(1);
		}

		// When several devices answer, the first descriptor is used.
		DeviceDescriptor device = devices[0];
		// Both the notice servant and the request client read DeviceMulticastIPAddress in
		// initialize, so it must be set before the call below.
		properties.setProperty("DeviceMulticastIPAddress", device.multicastAddress);
		if(verboseFlag) {
			System.out.println(
				new StringBuffer()
					.append("ClockDeviceDelegate: type=").append(device.type).append("\n")
					.append("name=").append(device.name).append("\n")
					.append("version=").append(device.version).append("\n")
					.append("vendor=").append(device.vendor).append("\n")
					.append("description=").append(device.description).append("\n")
					.append("multicastAddress=").append(device.multicastAddress).append("\n")
					.toString()
			);
		}

		delegate.initialize(properties);

		// Replies do not come back as return values; they arrive as timeNotice callbacks on this
		// object, which print them.
		delegate.requestClient.requestTime();

		try{
			Thread.sleep(1000);
		} catch(InterruptedException ex) {}

		delegate.requestClient.requestTime();
		delegate.requestClient.requestCorrectionTime();


		boolean running = true;
		// Never exits: every 5 s it asks for a 15000 ms lease, which ClockDeviceManager.willUse
		// raises to at least its maximum lease period.
		while(running) {
			try {
				Thread.sleep(5000);
				delegate.requestClient.willUse(15000);

			}catch(InterruptedException ex) {

			}
		}

		System.out.println("end of ClockDeviceDelegate.main");

	}

}
