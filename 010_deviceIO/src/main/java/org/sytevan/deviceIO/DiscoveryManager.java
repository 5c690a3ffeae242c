/*
 * Runs a device's side of discovery. It answers selectDevice requests that match its configured
 * type and name with a deviceSelected notice, and every ten seconds it sends a deviceAlive notice.
 * initialize stores the properties and builds the descriptor, then sets up the inherited request
 * servant and the notice client. It then starts one thread that blocks in the request ORB and
 * another that loops sending alive notices.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;

public class DiscoveryManager extends DiscoveryRequestServant implements Runnable {
    DiscoveryNoticeClient	noticeClient = null;
    DeviceProperties		properties = null;
    DeviceDescriptor		deviceDescriptor = null;
    Thread			servantThread = null,
				aliveNoticeThread = null;
    boolean			aliveNoticeThreadRunning = true;
    long			aliveNoticeIntervalInMilliSecond = 10000;

    public DiscoveryManager() {
	super();
	this.noticeClient = new DiscoveryNoticeClient();
    }

    /**
     * initialize must run first, since properties is null before then. A "*" in either argument
     * matches any value: with DeviceType deviceType1 and DeviceName deviceName1, ("*",
     * "deviceName1") matches and ("deviceType2", "*") does not.
     */
    public boolean doesMatch(String deviceType, String deviceName) {
	boolean result =
		((deviceType.equals(properties.getProperty("DeviceType")) ||
		  deviceType.equals("*")) &&
		 (deviceName.equals(properties.getProperty("DeviceName")) ||
		  deviceName.equals("*")));
	return result;
    }

    /**
     * Overrides the servant's handler, so requests that the inherited ORB dispatches arrive here
     * on the servant thread; a request that does not match gets no reply.
     */
    public void selectDevice(String deviceType, String deviceName) {
	System.out.println("selectDevice("+deviceType+", "+deviceName+")");
	if (doesMatch(deviceType, deviceName)) {
	    System.out.println("matched!! selectDevice("+deviceType+", "+deviceName+")");
	    this.noticeClient.deviceSelected(this.deviceDescriptor);
	}
    }

    public void startNoticeClient() {
	// An interrupt only cuts the sleep short; the loop keeps going while the flag is true.
	while (aliveNoticeThreadRunning) {
	    try {
		this.noticeClient.deviceAlive(deviceDescriptor);
		System.out.println("deviceAlive");
		Thread.sleep(this.aliveNoticeIntervalInMilliSecond);
	    } catch (InterruptedException ie) {
	    }
	}
    }

    public void startRequestServant() {
	super.startService();
    }

    public void run() {
	startRequestServant();
    }

    public void initialize(DeviceProperties properties) {
	this.properties = properties;

	{
	    // deviceDescriptor
	    this.deviceDescriptor = new DeviceDescriptor(
		properties.getProperty("DeviceType"),
		properties.getProperty("DeviceName"),
		properties.getProperty("DeviceMulticastIPAddress"),
		properties.getProperty("DeviceVersion"),
		properties.getProperty("DeviceVendor"),
		properties.getProperty("DeviceDescription")
	    );
	}

	{
	    String multicastAddress = properties.getProperty("DiscoveryMulticastIPAddress");
	    String requestPortNumber = properties.getProperty("DiscoveryRequestPortNumber");
	    String noticePortNumber = properties.getProperty("DiscoveryNoticePortNumber");
	    System.out.println("DiscoveryManager: multcastAddress="+multicastAddress+", "+
		"reqeustPortNumber="+requestPortNumber+",noticePortNumber="+noticePortNumber);

	    // Both calls write ORBMulticastGroup and ORBMulticastPort into this one properties object
	    // before their own ORB.init. The servant's ORB gets the request port, and the notice
	    // client then overwrites it with the notice port.
	    super.initialize(properties);
	    this.noticeClient.initialize(properties);
	}

	// The threads start only after properties and deviceDescriptor are set, so both threads and
	// doesMatch see those values.
	this.servantThread = new Thread(this);
	this.servantThread.start();
	this.aliveNoticeThread = new Thread() {
		public void run() {
		    startNoticeClient();
		}
	    };
	this.aliveNoticeThread.start();
    }

    /**
     * main returns right after initialize, but the two non-daemon threads keep the JVM running.
     */
    public static void main(String[] ar) {
	DeviceProperties properties = new DeviceProperties();
	{
	    properties.checkSystemAndSetProperty("DeviceType", "deviceType1");
	    properties.checkSystemAndSetProperty("DeviceName", "deviceName1");
	    properties.checkSystemAndSetProperty("DeviceVersion", "version 0.0");
	    properties.checkSystemAndSetProperty("DeviceVendor", "debug device");
	    properties.checkSystemAndSetProperty("DeviceDescription", "description");
	    properties.checkSystemAndSetProperty("DeviceMulticastIPAddress", "224.5.6.7");
	}
	    
	DiscoveryManager discovery = new DiscoveryManager();
	discovery.initialize(properties);

	System.out.println("end of DiscoveryManager.main");
    }
}
