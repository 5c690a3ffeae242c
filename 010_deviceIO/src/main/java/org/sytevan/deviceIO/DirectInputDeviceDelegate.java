/*
 * Connects a program to a DirectInput device found on the network. A discovery delegate finds
 * matching devices, and a notice servant running on its own thread receives data and reply
 * notices. A request client sends commands such as scaling, force and lease requests. Incoming
 * data is copied into two reused event objects and handed to the registered human-interface and
 * point listeners. initializeDiscoveryDelegate must run before findDevice; initialize reads timing
 * settings, starts the servant thread and builds a configured request client, in the order main
 * shows.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.DirectInputDeviceData;
import org.sytevan.deviceIO.IO.Vector3d;

public class DirectInputDeviceDelegate
	extends DirectInputDeviceNoticeServant
	implements Runnable,
			   HumanInterfaceDeviceDelegate
{
	static boolean debugFlag = false;
	static boolean verboseFlag = false;

	DiscoveryDelegate discovery = null;


	DirectInputDeviceRequestClient requestClient = null;
	Thread servantThread = null;

	String deviceType = "DirectInput";

    	DeviceBaseEventListener deviceBaseEventListener = null;
    	HumanInterfaceDeviceEventListener humanInterfaceDeviceEventListener = null;
    	Point3dListener point3dEventListener = null;

   	/**
   	 * Each listener kind lives in one field that IT3DEventMulticaster combines; these methods are
   	 * synchronized so that concurrent add and remove calls on the same field cannot lose an
   	 * update.
   	 */
   	public synchronized void addDeviceBaseListener(DeviceBaseEventListener l) {
        	deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener, l);
    	}
        public synchronized void removeDeviceBaseListener(DeviceBaseEventListener l) {
                deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener, l);
        }

   	public synchronized void addHumanInterfaceDeviceEventListener(HumanInterfaceDeviceEventListener l) {
        	humanInterfaceDeviceEventListener = IT3DEventMulticaster.add(humanInterfaceDeviceEventListener, l);
    	}
        public synchronized void removeHumanInterfaceDeviceEventListener(HumanInterfaceDeviceEventListener l) {
                humanInterfaceDeviceEventListener = IT3DEventMulticaster.remove(humanInterfaceDeviceEventListener, l);
        }

   	public synchronized void addPoint3dListener(Point3dListener l) {
        	point3dEventListener = IT3DEventMulticaster.add(point3dEventListener, l);
    	}
        public synchronized void removePoint3dListener(Point3dListener l) {
                point3dEventListener = IT3DEventMulticaster.remove(point3dEventListener, l);
        }

	/**
	 * Both objects are created once in initializeEventData and refilled for every notice, so
	 * listeners receive the same object each time and must copy any values they keep past the
	 * call.
	 */
	HumanInterfaceDeviceEvent humanInterfaceDeviceEvent = null;
	Point3dEvent point3dEvent = null;

	/**
	 * Null until getForceFeedbackAvailability first runs; that method and the notice both replace
	 * it, and the current object serves as the wait/notify monitor.
	 */
	Boolean forceFeedbackAvailability = null;
	long waitingPeriodForNoticeReply = 1000;
	int maximumRetryCountForGet = 3;

        /**
         * Starts with three buttons; makeHumanInterfaceDeviceEvent resizes the array when a device
         * reports a different count.
         */
        void initializeEventData() {
                DeviceButton[] button = new DeviceButton[3];
                for( int i = 0; i < button.length; i++) button[i] = new DeviceButton();
                humanInterfaceDeviceEvent =
                        new HumanInterfaceDeviceEvent( this,
                                                       new javax.vecmath.Point3d(),
                                                        button);
		point3dEvent = new Point3dEvent( this,
						  new javax.vecmath.Point3d());
        }

        HumanInterfaceDeviceEvent
		makeHumanInterfaceDeviceEvent(DirectInputDeviceData deviceData) {
                humanInterfaceDeviceEvent.position.x = deviceData.pos.x;
                humanInterfaceDeviceEvent.position.y = deviceData.pos.y;
                humanInterfaceDeviceEvent.position.z = deviceData.pos.z;
                humanInterfaceDeviceEvent.rotation.x = deviceData.angle.x;
                humanInterfaceDeviceEvent.rotation.y = deviceData.angle.y;
                humanInterfaceDeviceEvent.rotation.z = deviceData.angle.z;
                humanInterfaceDeviceEvent.valuator.x = deviceData.valuator.x;
                humanInterfaceDeviceEvent.valuator.y = deviceData.valuator.y;
                // The array is rebuilt only when the counts differ; for example, 3 preset buttons
                // and 5 reported gives a fresh array of 5, which every later 5-button notice then
                // reuses.
                if(humanInterfaceDeviceEvent.button.length != deviceData.button.length) {
                        humanInterfaceDeviceEvent.button =
                                new DeviceButton[deviceData.button.length];
                        for( int i = 0; i < deviceData.button.length; i++)
                                humanInterfaceDeviceEvent.button[i] = new DeviceButton();
                }
                for( int i = 0; i < humanInterfaceDeviceEvent.button.length; i++) {
                        humanInterfaceDeviceEvent.button[i].changed = deviceData.button[i].changed;
                        humanInterfaceDeviceEvent.button[i].pressed = deviceData.button[i].pressed;
                }
                return humanInterfaceDeviceEvent;
        }

	Point3dEvent makePoint3dEvent(DirectInputDeviceData deviceData) {
		point3dEvent.position.x = deviceData.pos.x;
		point3dEvent.position.y = deviceData.pos.y;
		point3dEvent.position.z = deviceData.pos.z;
		return point3dEvent;
	}

	/**
	 * Only the human-interface and point listeners are called here; this method does not use the
	 * device-base listener.
	 */
	public void DirectInputDeviceDataNotice(DirectInputDeviceData deviceData) {
		if (humanInterfaceDeviceEventListener != null)
			humanInterfaceDeviceEventListener.humanInterfaceDeviceDataReceived(makeHumanInterfaceDeviceEvent(deviceData));
		if (point3dEventListener != null)
			point3dEventListener.point3dReceived(makePoint3dEvent(deviceData));
	}

	public void forceFeedbackAvailabilityNotice(boolean flag) {
		if( verboseFlag)
		System.out.println( "forceFeedbackAvailabilityNotice(" +
				    flag + ")");
		// The old object is the one a pending getForceFeedbackAvailability call waits on, so it is
		// kept and notified after the field holds the new value.
		Boolean value = forceFeedbackAvailability;
		forceFeedbackAvailability = new Boolean(flag);
		// If no earlier value exists there is no waiter to notify, since value is null until a
		// get was attempted.
		if( value != null) synchronized (value) {
			value.notifyAll();
		}
	}

	public boolean getForceFeedbackAvailability() {
		if( verboseFlag)
		System.out.println( "getForceFeedbackAvailability()");
		// Only the first call sends a request; after that the stored value is returned, whether it
		// came from a notice or is still the false placeholder.
		if( forceFeedbackAvailability == null) {
			// The placeholder gives the waiter a monitor object and is the answer if no notice
			// arrives within the wait.
			forceFeedbackAvailability = new Boolean(false);
			int retry = maximumRetryCountForGet;
			while( retry > 0) {
				requestClient.requestForceFeedbackAvailability();
				synchronized ( forceFeedbackAvailability) {
					try {
						// wait returns after a notice or after waitingPeriodForNoticeReply
						// milliseconds, and either way the loop ends; only an interrupt sends the
						// request again, so at most maximumRetryCountForGet requests are sent in
						// all.
						forceFeedbackAvailability.wait(waitingPeriodForNoticeReply);
					break;
					} catch( InterruptedException e) {
						retry--;
					}
				}
			}
		}
		return forceFeedbackAvailability.booleanValue();
	}

	/**
	 * Property replies are only printed, and only when -verbose was given to main.
	 */
	public void propertyNotice(String propertyName,
				   String propertyValue) {
		if( verboseFlag)
		System.out.println( "propertyNotice(" +
				    propertyName + "," + propertyValue + ")");
		return;
	}

	public void setScalingFactor(Vector3d scale) {
		requestClient.setScalingFactor( scale);
	}

	public void setForce(Vector3d force) {
		requestClient.setForce( force);
		return;
	}

        public void willUse(long leasePeriodInMilliSecond) {
		requestClient.willUse( leasePeriodInMilliSecond);
        }


	/**
	 * The constructor's request client has no properties yet;
	 * initializeDirectInputDeviceRequestClient later replaces it with a configured one.
	 */
	public DirectInputDeviceDelegate() {
		requestClient = new DirectInputDeviceRequestClient();
		initializeEventData();
	}

	public void initializeDirectInputDeviceRequestClient( DeviceProperties properties) {
		requestClient = new DirectInputDeviceRequestClient();
		requestClient.initialize( properties);
	}

	public void initialize(DeviceProperties properties) {
		// Settings are copied before the servant thread starts, and the configured request client
		// is created only after the thread is running.
		super.initialize( properties);
		waitingPeriodForNoticeReply = properties.getWaitingPeriodForNoticeReply();
		maximumRetryCountForGet = properties.getMaximumRetryCountForGet();
		// The thread runs run(), which starts the notice servant, so notices can arrive on that
		// thread while this method continues.
		servantThread = new Thread( (Runnable) this);
		servantThread.start();
		initializeDirectInputDeviceRequestClient( properties);
	}

	public void initializeDiscoveryDelegate(DeviceProperties properties) {
        	discovery = new DiscoveryDelegate();
        	discovery.initialize( properties);
	}

	public void startNoticeServant() {
		super.startServant();
	}

    	public void run() {
		startNoticeServant();
    	}
        public DeviceDescriptor[] findDevice(String name, int waitInMilliSecond) {
		DeviceDescriptor[] devices = null;
                // Requires initializeDiscoveryDelegate first, because discovery stays null until
                // then; main treats a null result as no device found.
                devices = discovery.selectDevice(
                deviceType, name, waitInMilliSecond);
		if( debugFlag)
			printSelectedDeviceInfo( devices);
                return devices;
        }

        public DeviceDescriptor[] findDevice() {
              	DeviceDescriptor result = null;
		DeviceDescriptor[] devices = null;
                devices = discovery.selectDevice( deviceType, "*", 1000);
		if( debugFlag)
			printSelectedDeviceInfo( devices);
                return devices;
        }

	void printSelectedDeviceInfo(DeviceDescriptor[] devices) {
		System.err.println( "SelectedDeviceInfo: devices = " + devices);
		if( devices != null) {
		System.err.println( "devices.length = " + devices.length);
		for( int i = 0; i < devices.length; i++)
		System.err.println( "devices[" + i + "]=" +
				    devices[i].toString());
		}
	}

	/**
	 * Command-line demo: -debug prints the discovered devices and -verbose traces notices and
	 * device details; any other argument is ignored.
	 */
	public static void main( String argv[]) {
		for( int i = 0; i < argv.length; i++) {
			String arg = argv[i];
			if( arg.equals("-debug")) {
				debugFlag = true;
			} else if( arg.equals("-verbose")) {
				verboseFlag = true;
			}
		}
        	DeviceProperties properties = new DeviceProperties();
		properties.checkSystemAndSetProperty( DeviceProperties.MAXIMUM_HOP_COUNT,
							 "2");
		properties.checkSystemAndSetProperty( DeviceProperties.WAITING_PERIOD_FOR_NOTICE_REPLY,
							 "1000");
		properties.checkSystemAndSetProperty( DeviceProperties.MAXIMUM_RETRY_COUNT_FOR_GET,
							 "3");

		DirectInputDeviceDelegate delegate =
			 new DirectInputDeviceDelegate();
		delegate.initializeDiscoveryDelegate( properties);

		DeviceDescriptor[] devices = null;
		devices = delegate.findDevice();
		if( devices == null) {
			System.err.println( "no appropriate device is found.");
			System.exit(1);
		}
		// The first matching device is used, and its multicast address becomes the
		// MULTICAST_IP_ADDRESS setting unless a system property already sets that key.
		DeviceDescriptor device =
			devices[0];
		properties.checkSystemAndSetProperty(
			DeviceProperties.MULTICAST_IP_ADDRESS,
			device.multicastAddress);
		if( verboseFlag)
		System.out.println( "DirectInputDeviceDelegate: type=" +
				    device.type + "\n" +
				    "name=" + device.name + "\n" +
				    "version=" + device.version + "\n" +
				    "vendor=" + device.vendor + "\n" +
				    "description=" + device.description + "\n" +
				    "multicastAddress=" + device.multicastAddress + "\n"
				);

		// initialize runs after the address is stored, so the properties it receives already hold
		// that address.
		delegate.initialize( properties);
		Vector3d scale = new Vector3d( 2.0, 2.0, 2.0, false);
		delegate.requestClient.setScalingFactor( scale);
		try {
			Thread.sleep(1000);
		} catch( InterruptedException e) {};
		delegate.requestClient.requestProperty( "DeviceName");
		System.out.println("end of DirectInputDeviceDelegate.main" );
	}
}
