/*
 * Runs the device side of a Crossam2Plus device as a standalone program. main reads an optional
 * -port argument, fills in default device properties, and picks a multicast address through
 * DeviceAddressManager. It then starts discovery, initializes the request servant and notice
 * client, and runs the request servant's ORB loop on its own thread. Incoming requests read or
 * write the device properties or forward signal, LED and key operations to the serial Crossam2Plus
 * object. Read requests are answered with notices sent through the notice client.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.sytevan.deviceIO.IO.Crossam2PlusDialKeyData;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.crossam2Plus.Crossam2Plus;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.sytevan.deviceIO.serial.SerialDevice;

public class Crossam2PlusDeviceManager extends Crossam2PlusDeviceRequestServant
    implements Runnable {

    DiscoveryManager discovery = null;
    DeviceAddressManager deviceAddressManager = null;
    DeviceDescriptor deviceDescriptor = null;
    /**
     * Replaced in initialize by the properties object passed in; setProperty and requestProperty
     * both work on it.
     */
    Properties deviceProperties = new Properties();

    Thread servantThread = null;

    Date expiryDate = new Date();
    long initialLeasePeriodInMilliSecond = 0;
    long maximumLeasePeriodInMilliSecond = 0;
    long dormantPeriodInMilliSecond = 0;
    /**
     * The default is 50 milliseconds.
     */
    long dataIntervalInMilliSecond = 50;

    /**
     * Static so that main can set it before the constructor opens the serial device on this port.
     */
    static String comPort = "COM1";
    Crossam2PlusDeviceNoticeClient noticeClient = null;

    /**
     * A single object that every getCrossam2PlusDialKeyData call overwrites and that is then sent
     * as the notice.
     */
    Crossam2PlusDialKeyData dialKeyData = null;
    Crossam2Plus crossam2Plus;


    static void printUsage() {
        System.out.println("Usage: Crossam2PlusDeviceManager [-port <COM port>]");
    }

     /**
      * Exit codes are 1 when -port has no value, 2 for any other argument, 3 for a bad multicast
      * address range, and 4 for an unknown host.
      */
     public static void main(String [] args) {

        for(int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-port")) {
                if (args.length > i + 1) {
                    comPort = args[i+1];
                    i++;
                } else {
                    printUsage();
                    System.exit(1);
                }
            } else {
                printUsage();
                System.exit(2);
            }

        }

         // default time to live is 2 when joined multicast
         // set your own value after reading the initial properties
         // if necessary
         DeviceIOSocket.setTimeToLive(2);

         // The defaults below are what requestProperty reports for the device's identity and hop
         // count.
         DeviceProperties properties = new DeviceProperties();

         // set dummy device properties
         properties.checkSystemAndSetProperty("DeviceType",
             "Crossam2Plus");
         properties.checkSystemAndSetProperty("DeviceName",
             "Crossam2Plus1");
         properties.checkSystemAndSetProperty("DeviceDescription",
             "Crossam 2+ device");
         properties.checkSystemAndSetProperty("DeviceVendor",
             "NIME");
         properties.checkSystemAndSetProperty("DeviceVersion",
             "Version 1.0");
         properties.checkSystemAndSetProperty("MaximumHopCount",
             "2");

         Crossam2PlusDeviceManager crossam2PlusDeviceManager = new Crossam2PlusDeviceManager();

         String multicastAddress = null;

         try {
            multicastAddress =
                crossam2PlusDeviceManager.initializeDeviceAddressManager(properties);
         } catch(AddressFormatException ex) {
             System.err.println("Multicast Address Range Format Error");
             System.exit(3);
         } catch(UnknownHostException ex) {
             System.err.println("UnknownHostException" + ex);
             System.exit(4);
         }

         // This has to be stored before initialize, because both the request servant and the
         // notice client read DeviceMulticastIPAddress.
         properties.checkSystemAndSetProperty("DeviceMulticastIPAddress",
             multicastAddress);

          // discovery manager is
         // initialized prior to others
         crossam2PlusDeviceManager.initializeDiscoveryManager(properties);

         crossam2PlusDeviceManager.initialize(properties);

         // device request servant
         crossam2PlusDeviceManager.servantThread =
             new Thread(crossam2PlusDeviceManager);
         crossam2PlusDeviceManager.servantThread.start();

     }

     public Crossam2PlusDeviceManager() {
         // Dial and key start at -1 with no data until the first read fills them.
         dialKeyData = new Crossam2PlusDialKeyData(-1, -1, null, 0);
         noticeClient = new Crossam2PlusDeviceNoticeClient();


         // create a new device
         crossam2Plus = new Crossam2Plus();
         // set the crossam2Plus COM port
         ((SerialDevice)crossam2Plus).setPort(comPort);
         // configure serial port
         try {
             // A configuration failure is only printed; construction goes on and checkConnection
             // still runs.
             crossam2Plus.config();
         } catch(Exception e) {
             e.printStackTrace(System.out);
         }
         // check the connection to the device
         crossam2Plus.checkConnection(true);

     }

     public void run() {
         super.startServant();
     }

    public String initializeDeviceAddressManager(DeviceProperties properties)
        throws UnknownHostException, AddressFormatException {

       deviceAddressManager = new DeviceAddressManager();

       deviceAddressManager.initialize(properties);

       // Exceptions from the address manager propagate to main, which maps them to exit codes.
       return deviceAddressManager.deviceAddressInfo.multicastAddress;

    }

    public void initializeDiscoveryManager(DeviceProperties properties) {
        DiscoveryManager discovery = new DiscoveryManager();
        discovery.initialize(properties);
    }

    public void initialize(DeviceProperties properties) {
        // The caller's DeviceProperties object is kept, so values written by setProperty show up
        // in later requestProperty replies.
        deviceProperties = properties;
        super.initialize(properties);
        // The notice client reads NoticePortNumber and the multicast address from the same
        // properties.
        noticeClient.initialize(properties);
    }

    public void willUse(long leasePeriodInMilliSecond) {
        // The expiry is now plus the larger of the two periods; for example, a lease of 5000 with
        // a maximum of 0 gives now + 5000 ms.
        Date current = new Date();
        expiryDate.setTime(current.getTime() +
                           Math.max(leasePeriodInMilliSecond,
                                    maximumLeasePeriodInMilliSecond));
    }

    public void setProperty(String propertyName, String propertyValue) {
        deviceProperties.setProperty(propertyName, propertyValue);
    }

    /**
     * The answer goes back as a notice rather than a return value. An unknown name sends a null
     * value.
     */
    public void requestProperty(String propertyName) {
        String propertyValue = deviceProperties.getProperty(propertyName);
        noticeClient.propertyNotice(propertyName, propertyValue);
    }

    public void requestDialKeyData(int dial, int key) {
        // If reading the device throws, the error is printed and no notice is sent.
        try {
             getCrossam2PlusDialKeyData(dial, key);
             noticeClient.dialKeyDataNotice(dialKeyData);
         } catch (Exception e) {
             e.printStackTrace(System.out);
         }
    }

    public void sendSignal(int dial, int key) {

        crossam2Plus.sendSignal(dial, key);

    }

    public void stopSignal() {

        crossam2Plus.stopSignal();

    }

    public void turnOnLED(boolean flag) {

        crossam2Plus.controlLED(flag);

    }

    public void setDialKeyData(Crossam2PlusDialKeyData data) {

        int dial = data.dial;
        int key = data.key;

        // The request is rejected when dataLen is negative or larger than the array. Otherwise
        // exactly dataLen bytes are written; for example, a 64-byte buffer with a dataLen of 10
        // writes 10 bytes.
        if (data.dataLen < 0
                || data.dataLen > (data.data == null ? 0 : data.data.length)) return;

        byte[] keyData = new byte[data.dataLen];

        for(int i = 0; i < keyData.length; i++) {
            keyData[i] = data.data[i];
        }

        crossam2Plus.keyWrite(dial, key, keyData);

    }

    void getCrossam2PlusDialKeyData(int dial, int key) {


          // read key data information
          byte [] dkd = crossam2Plus.keyRead(dial, key);

          dialKeyData.dial = dial;
          dialKeyData.key = key;
          dialKeyData.data = new byte[64];

          if (dkd != null) {
              dialKeyData.dataLen = dkd.length;
          for(int i = 0; i < dialKeyData.dataLen; i++) {
              dialKeyData.data[i] = dkd[i];
          }
          } else {
            dialKeyData.dataLen = 0;
          }
    }
}
