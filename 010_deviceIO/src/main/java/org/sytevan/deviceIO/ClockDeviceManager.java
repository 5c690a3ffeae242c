/*
 * The clock device itself. It serves incoming requests through the inherited request servant and
 * answers every query by sending a notice through noticeClient, never by a return value. main
 * obtains a multicast address, sets up discovery and the ORBs, then runs the servant on
 * servantThread while the main thread stays in doLoop. expiryDate is the shared state: willUse
 * moves it forward on the servant side, and doLoop reads it to decide whether to send periodic
 * time notices.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.net.DeviceIOSocket;

public class ClockDeviceManager extends ClockDeviceRequestServant implements Runnable {

	DiscoveryManager discovery = null;
	DeviceAddressManager deviceAddressManager = null;
	ClockDeviceNoticeClient noticeClient = null;
	DeviceDescriptor deviceDescriptor = null;
	/**
	 * Replaced by the caller's object in initialize, so setProperty and requestProperty work on
	 * the same properties the ORBs were built from.
	 */
	DeviceProperties deviceProperties = new  DeviceProperties();
	long leasePeriodInMilliSecond;


	Thread servantThread = null;

	/**
	 * Set to construction time, so doLoop starts out expired and sends nothing until the first
	 * willUse moves it forward.
	 */
	Date expiryDate = new Date();

	public void setProperty(String propertyName, String propertyValue) 
	{
		deviceProperties.setProperty(propertyName, propertyValue);
	}

	/**
	 * The value goes back to the caller as a propertyNotice over the multicast notice client.
	 */
	public void requestProperty(String propertyName) 
	{
		String propertyValue = deviceProperties.getProperty(propertyName);

		noticeClient.propertyNotice(propertyName, propertyValue);
	}

	/**
	 * Never returns. While the lease lasts it sends a time notice about every 3 s; once the lease
	 * has run out it checks again every 2 s until willUse extends it.
	 */
	void doLoop() 
	{
		boolean running = true;
		Date current = new Date();

		while(running) {	
			// before is strict, so a current time equal to expiryDate already counts as expired.
			while(current.before(expiryDate)) {
				noticeClient.timeNotice(current.getTime());

				System.out.println("current="+current.toString()+", expiryDate="+expiryDate.toString());

				try{
					Thread.sleep(3000);
				}	catch(InterruptedException ex) {}

				current = new Date();
			}
			System.out.println("lease is expired (current="+current.toString()+", expiryDate="+expiryDate.toString()+")");
			try{
				Thread.sleep(2000);
			}	catch(InterruptedException ex) {}

			current = new Date();
		}

	} 

	public void setTime(long time) 
	{
		System.out.println("setTime(" + time + ")");
	}


	/**
	 * The answer is the device's current wall-clock time in epoch milliseconds, sent as
	 * timeNotice.
	 */
	public void requestTime() 
	{
		long time = (new Date()).getTime();
		System.out.println("requestTime()=>" + time);
		noticeClient.timeNotice(time);
		System.out.println("called timeNotice()");
	}


	public void setCorrectionTime(long correctionTime) 
	{
		System.out.println("setCorrectionTime(" + correctionTime + ")");
	}


	/**
	 * Sends the current time as timeNotice, exactly as requestTime does.
	 */
	public void requestCorrectionTime() 
	{
		long time = (new Date()).getTime();
		System.out.println("requestCorrectionTime()=>" + time);
		noticeClient.timeNotice(time);
		System.out.println("called timeNotice()");
	}

	public ClockDeviceManager() 
	{
		noticeClient = new ClockDeviceNoticeClient();
	}

	/**
	 * Exceptions propagate, and main turns them into exit codes 2 and 3.
	 */
	public String initializeDeviceAddressManager(DeviceProperties properties) 
		throws	UnknownHostException, AddressFormatException 
	{
	 	deviceAddressManager =  new DeviceAddressManager();
	 	deviceAddressManager.initialize(properties);
		return deviceAddressManager.deviceAddressInfo.multicastAddress;
	}

	public void initializeDiscoveryManager(DeviceProperties properties) 
	{
		DiscoveryManager discovery = new DiscoveryManager();
		discovery.initialize(properties);
	}

	public void initialize(DeviceProperties properties) 
	{
		deviceProperties = properties;
		// super.initialize builds the request ORB and connects this servant, and then the notice
		// client builds its own ORB.
		super.initialize(properties);
		noticeClient.initialize(properties);

	}

	/**
	 * Math.max makes the maximum lease period a floor. For example, a request for 15000 with a
	 * maximum of 60000 gives an expiry 60000 ms from now.
	 */
	public void willUse(long leasePeriodInMilliSecond) 
	{
		Date current = new Date();

		System.err.println("lease="+leasePeriodInMilliSecond+", getMaximumLeasePeriod="+deviceProperties.getMaximumLeasePeriod());
		System.err.println("max="+Math.max(leasePeriodInMilliSecond,  deviceProperties.getMaximumLeasePeriod()));

		// Changes the existing Date in place, so doLoop sees the new expiry without any
		// reassignment.
		expiryDate.setTime(
			current.getTime() + 
				Math.max(leasePeriodInMilliSecond,  deviceProperties.getMaximumLeasePeriod())
		);
	}


	public void run() 
	{ 
		// Runs the request ORB loop on servantThread, while main goes on into doLoop.
		super.startServant();	
	}



	public static void main(String[] ar) 
	{
		DeviceIOSocket.setTimeToLive(2);

		DeviceProperties properties = new DeviceProperties();

		properties.checkSystemAndSetProperty("DeviceType" , "Clock");
		properties.checkSystemAndSetProperty("DeviceName" , "RealTimeClock1");
		properties.checkSystemAndSetProperty("DeviceDescription",  "real time clock device");
		properties.checkSystemAndSetProperty("DeviceVendor" , "SampleVendor");
		properties.checkSystemAndSetProperty("DeviceVersion" ,"Version 1.0");

		ClockDeviceManager clockDeviceManager = new ClockDeviceManager();

		String multicastAddress = null;
		try {
			multicastAddress = clockDeviceManager.initializeDeviceAddressManager(properties);
		} catch(AddressFormatException ex) {
			System.err.println("Multicast Address Range Format Error");
			System.exit(2);
		} catch(UnknownHostException ex) {
			System.err.println("UnknownHostException" + ex);
			System.exit(3);
		}

		properties.checkSystemAndSetProperty("DeviceMulticastIPAddress" , multicastAddress);
		clockDeviceManager.initializeDiscoveryManager(properties);

		properties.checkSystemAndSetProperty("DeviceMulticastIPAddress" , String.valueOf(multicastAddress));

		// The properties must already hold DeviceMulticastIPAddress here, since both servant and
		// notice client read it.
		clockDeviceManager.initialize(properties);

		clockDeviceManager.servantThread = new Thread(clockDeviceManager);
		clockDeviceManager.servantThread.start();

		System.out.println("doLoop");

		// main stays in doLoop from here on.
		clockDeviceManager.doLoop();

		System.out.println("end of ClockDeviceManager.main");
	}

}
