package org.sytevan.deviceIO;

import java.util.Date;

import org.sytevan.deviceIO.IO.DeviceDescriptor;

/**
 * Finds devices by sending a select request and collecting the replies. initialize starts a notice
 * servant on its own thread, whose deviceAlive and deviceSelected callbacks record devices in a
 * DeviceTable, and then sets up the request client. selectDevice notes the time, sends the
 * request, sleeps for the given wait, and asks the table for matching entries recorded since that
 * time. Replies arriving after the wait are not included in that call's result.
 */
public class DiscoveryDelegate extends DiscoveryNoticeServant implements Runnable {

    // request client
    DiscoveryRequestClient requestClient = null;

    // discovered device table
    DeviceTable deviceTable = new DeviceTable();

    // servant thread
    Thread servantThread = null;

    public DiscoveryDelegate() {
        requestClient = new DiscoveryRequestClient();
    }

    /**
     * The timestamp is taken before the request goes out, so replies recorded during the sleep
     * count. A 1000 ms wait blocks the caller about one second, and an interrupt only shortens the
     * wait.
     */
    public DeviceDescriptor[] selectDevice(String deviceType, String deviceName, long waitingTimeInMilliSecond) {
        if (verboseFlag)
            System.out.println("selectDevice(" + deviceType + ", " + deviceName + "," + waitingTimeInMilliSecond + ")");

        // send the request, then wait for replies
        Date timestamp = new Date();
        requestClient.selectDevice(deviceType, deviceName);
        try {
            Thread.sleep(waitingTimeInMilliSecond);
        } catch (InterruptedException e) {
        }
        return deviceTable.selectedDevices(deviceType, deviceName, timestamp);
    }

    /**
     * Called through the notice servant, on its thread. The entry is stored as not selected, while
     * deviceSelected stores it as selected.
     */
    public void deviceAlive(DeviceDescriptor device) {
        deviceTable.enter(device, false);
        if (verboseFlag)
            System.out.println("deviceAlive(" + device + ")");
    }

    public void deviceSelected(DeviceDescriptor device) {
        deviceTable.enter(device, true);
        if (verboseFlag)
            System.out.println("deviceSelected(" + device + ")");
    }

    // Runnable interface method
    public void run() {
        startServant();
    }

    /**
     * The notice servant is initialized and its thread started before the request client exists,
     * so it is already listening when the first request goes out.
     */
    public void initialize(DeviceProperties deviceProperties) {
        super.initialize(deviceProperties);

        // start servant thread
        servantThread = new Thread(this);
        servantThread.start();

        requestClient.initialize(deviceProperties);
    }
    
   /**
    * Both flags always change together, so entry logging and servant logging stay in step.
    */
   public void setDebugFlag( boolean debugFlag ) {
	   if ( debugFlag ) {
		   DeviceEntry.verboseFlag = true;
		   DiscoveryNoticeServant.verboseFlag = true;
	   }
	   else {
		   DeviceEntry.verboseFlag = false;
		   DiscoveryNoticeServant.verboseFlag = false;
	   }
   }
    

    // print routines
    // print DeviceEntry[] table
    static void printDiscoveredDeviceEntry(DeviceEntry[] devices) {
        // A null array prints only the header line, and each entry prints its descriptor fields
        // with its selected and updated state.
        System.out.println("DiscoveredDeviceEntry: devices = " + devices);
        if (devices != null) {
            System.out.println("devices.length = " + devices.length);
            for (int i = 0; i < devices.length; i++) {
                System.out.println("devices[" + i + "]=" + "type=" + devices[i].device.type + "\n" + "name=" + devices[i].device.name + "\n" + "version="
                        + devices[i].device.version + "\n" + "vendor=" + devices[i].device.vendor + "\n" + "description=" + devices[i].device.description + "\n"
                        + "multicastAddress=" + devices[i].device.multicastAddress + "\n" + "selected=" + devices[i].selected + "\n" + "updated=" + devices[i].updated + "\n");
            }
        }
    }

    // print DeviceDescriptor[]
    static void printDiscoveredDeviceInfo(DeviceDescriptor[] devices) {
        // Same as above for bare descriptors, as returned by selectDevice.
        System.out.println("DiscoveredDeviceInfo: devices = " + devices);
        if (devices != null) {
            System.out.println("devices.length = " + devices.length);
            for (int i = 0; i < devices.length; i++) {
                System.out.println("devices[" + i + "]=" + "type=" + devices[i].type + "\n" + "name=" + devices[i].name + "\n" + "version=" + devices[i].version + "\n" + "vendor="
                        + devices[i].vendor + "\n" + "description=" + devices[i].description + "\n" + "multicastAddress=" + devices[i].multicastAddress + "\n");
            }
        }
    }

    /**
     * Test driver: starts discovery with default properties, passes "*" for both type and name,
     * waits 1000 ms, and prints what was found.
     */
    public static void main(String args[]) {
        DeviceProperties deviceProperties = new DeviceProperties();

        // create DiscoveryDelegate instance
        DiscoveryDelegate discovery = new DiscoveryDelegate();

        // initialize discovery object
        discovery.initialize(deviceProperties);

        DeviceDescriptor[] deviceInfo = null;
        deviceInfo = discovery.selectDevice("*", "*", 1000);
        printDiscoveredDeviceInfo(deviceInfo);

        System.out.println("end of DiscoveryDelegate.main");
    }

}
