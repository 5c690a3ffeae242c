/*
 * Exposes a DirectInput human interface device as a networked CORBA device. main reads flags into
 * static fields and fills DeviceProperties. It then builds the manager, which opens the DIHID and
 * exits with code 1 on failure, sets up the address, discovery, request servant and notice client,
 * and runs the servant on its own thread. The main thread runs doLoop. While expiryDate lies in
 * the future, doLoop keeps reading device state into one shared DirectInputDeviceData and sends it
 * through the notice client; once the lease lapses it sleeps and checks again. Remote requests on
 * the servant thread touch the same fields, and dataLock keeps the two read-and-notify paths from
 * interleaving.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.sytevan.deviceIO.IO.Angle3d;
import org.sytevan.deviceIO.IO.Button;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.DirectInputDeviceData;
import org.sytevan.deviceIO.IO.Point3d;
import org.sytevan.deviceIO.IO.Vector2d;
import org.sytevan.deviceIO.IO.Vector3d;
import org.sytevan.deviceIO.directInput.DIDeviceException;
import org.sytevan.deviceIO.directInput.DIHID;
import org.sytevan.deviceIO.net.DeviceIOSocket;

public class DirectInputDeviceManager extends DirectInputDeviceRequestServant implements Runnable {
    // discovery manager
    DiscoveryManager discovery = null;

    /**
     * Created by initializeDeviceAddressManager, whose multicast address main stores as
     * DeviceMulticastIPAddress for the servant and notice client.
     */
    DeviceAddressManager deviceAddressManager = null;

    // notice client
    DirectInputDeviceNoticeClient noticeClient = null;

    // DeviceDescriptor of this device
    DeviceDescriptor deviceDescriptor = null;

    /**
     * Replaced in initialize by the DeviceProperties passed in, so setProperty and requestProperty
     * work on the same table the servants were configured from.
     */
    Properties deviceProperties = new Properties();

    // servant thread
    Thread servantThread = null;

    // DirectInputDevice usage lease period
    // DirectInputDeviceManager runs during lease period
    // Lease period is updated when willUse(period) method is called

    // expiry date of DirectInputDevice
    Date expiryDate = new Date();

    // lease period in msec (initial and maximum)
    long initialLeasePeriodInMilliSecond = 1000;

    /**
     * Because willUse takes the larger of this and the requested period, every lease lasts at
     * least 30 s. willUse(5000) gives now+30000 ms, and willUse(60000) gives now+60000 ms.
     */
    long maximumLeasePeriodInMilliSecond = 30 * 1000;

    // DirectInputDeviceManager sleeps this time when the lease period is expired
    long dormantPeriodInMilliSecond = 1000;

    // DIHID device type (2: pointer, 4: game controller)
    static int deviceType = 4;

    // Direct Input Human Interface Device
    DIHID diHID = null;

    // Waiting period for data input in [m]sec
    long waitingPeriodForDataInput = 1000;

    /**
     * One record reused for every read. Each notice sends this same instance, refilled in place,
     * so it must only be filled and sent under dataLock.
     */
    DirectInputDeviceData DirectInputDeviceData = null;
    Point3d pos = new Point3d();

    /**
     * Positions become raw / factor * scalingFactor. factor stays 1.0 here, so only scalingFactor
     * changes the result.
     */
    Vector3d scalingFactor = new Vector3d(1.0, 1.0, 1.0, false);
    Vector3d factor = new Vector3d(1.0, 1.0, 1.0, false);

    Button[] button = null;
    final double eps = 0.00001;

    /**
     * Output buffers for diHID.getState. btns has 32 slots, matching the 32 Button objects from
     * setupDeviceData, and the copy loop indexes both by btns.length.
     */
    int[] posAndAngles = new int[6];
    int[] valuators = new int[2];
    int[] pov = new int[1];
    int[] btns = new int[32];

    /**
     * Guards the fill-then-notify pair in requestDirectInputDeviceData and doLoop, which run on
     * different threads.
     */
    private final Object dataLock = new Object();

    /**
     * Reused by setForce for each call instead of allocating a new array.
     */
    int[] forceVector = new int[3];
    int[] position = new int[3];


    /**
     * Sets expiryDate rather than adding to it. A later willUse(1000) after willUse(60000) moves
     * the expiry back to now+30000 ms. doLoop reads the new value on its next clock check.
     */
    public void willUse(long leasePeriodInMilliSecond) {
        // update expiryDate
        Date current = new Date();

        // lease period is never shorter than maximumLeasePeriodInMilliSecond
        expiryDate.setTime(current.getTime() + Math.max(leasePeriodInMilliSecond, maximumLeasePeriodInMilliSecond));
    }
    
    public void setProperty(String propertyName, String propertyValue) {
        deviceProperties.setProperty(propertyName, propertyValue);
    }

    /**
     * The answer goes out as a notice through noticeClient, not as a return value, and a missing
     * property is sent as null.
     */
    public void requestProperty(String propertyName) {
        String propertyValue = deviceProperties.getProperty(propertyName);
        noticeClient.propertyNotice(propertyName, propertyValue);
    }

    /**
     * Reads one DIHID sample into the shared record. For example, raw x = 500 with factor 1.0 and
     * scalingFactor 0.01 gives pos.x = 5.0, while angles and valuators are copied unscaled as
     * doubles. A button byte of 0xC0 sets pressed and changed, 0x40 sets only changed (just
     * released), and 0x80 sets only pressed (held).
     */
    void getDirectInputDeviceData() {
        // get DirectInput device data
        // (get 3D positions in strange unit)
        diHID.getState(posAndAngles, valuators, pov, btns);
        DirectInputDeviceData.pos.x = posAndAngles[0] / factor.x * scalingFactor.x;
        DirectInputDeviceData.pos.y = posAndAngles[1] / factor.y * scalingFactor.y;
        DirectInputDeviceData.pos.z = posAndAngles[2] / factor.z * scalingFactor.z;
        DirectInputDeviceData.angle.x = posAndAngles[3] / 1.0;
        DirectInputDeviceData.angle.y = posAndAngles[4] / 1.0;
        DirectInputDeviceData.angle.z = posAndAngles[5] / 1.0;
        DirectInputDeviceData.valuator.x = valuators[0] / 1.0;
        DirectInputDeviceData.valuator.y = valuators[1] / 1.0;

        // bit 0x80: pressed, bit 0x40: changed
        for (int i = 0; i < btns.length; i++) {
            DirectInputDeviceData.button[i].pressed = (btns[i] & 0x80) != 0;
            DirectInputDeviceData.button[i].changed = (btns[i] & 0x40) != 0;
        }

        if (verboseFlag) {
            System.out.println("getDirectInputDeviceData pos=(" + posAndAngles[0] + "," + posAndAngles[1] + ","
                    + posAndAngles[2] + ")");
            System.out.println("valuator=(" + valuators[0] + "," + valuators[1] + ")");

            // Verbose legend: "v" plus the index marks a button newly pressed, a bare index one
            // still held, and "^" one just released.
            for (int i = 0; i < DirectInputDeviceData.button.length; i++) {
                if (DirectInputDeviceData.button[i].pressed) {
                    if (DirectInputDeviceData.button[i].changed) {
                        System.out.print("v" + i + " ");
                    } else
                        System.out.print("" + i + " ");
                } else {
                    if (DirectInputDeviceData.button[i].changed)
                        System.out.print("^" + i + " ");
                }
            }
            System.out.println("");
        }
    }

    /**
     * On-demand read and notice, run from the servant thread for remote callers and from main's
     * final loop; the lock keeps it from interleaving with doLoop.
     */
    public void requestDirectInputDeviceData() {
        synchronized (dataLock) {
            getDirectInputDeviceData();
            noticeClient.DirectInputDeviceDataNotice(DirectInputDeviceData);
        }
    }

    /**
     * Copies the components, so later changes to the caller's vector have no effect; the new scale
     * applies from the next read.
     */
    public void setScalingFactor(Vector3d scale) {
        if (verboseFlag) {
            System.out.println("setScalingFactor(" + scale.x + "," + scale.y + "," + scale.z + ")");
        }
        scalingFactor.x = scale.x;
        scalingFactor.y = scale.y;
        scalingFactor.z = scale.z;
    }

    /**
     * The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2 before the array goes
     * to DIHID.
     */
    public void setForce(Vector3d force) {
        forceVector[0] = (int) force.x;
        forceVector[1] = (int) force.y;
        forceVector[2] = (int) force.z;
        diHID.setForce(forceVector);
    }

    /**
     * Like requestProperty, the answer goes back as a notice rather than a return value.
     */
    public void requestForceFeedbackAvailability() {
        boolean forceFeedbackAvailable = diHID.isForceFeedbackAvailable();
        noticeClient.forceFeedbackAvailabilityNotice(forceFeedbackAvailable);
    }

    /**
     * Passed straight to DIHID; the constructor sets it from waitingPeriodForDataInput (1000).
     */
    public void setPollingInterval(long interval) {
        diHID.setPollingInterval(interval);
    }

    /**
     * Builds a zeroed record with 32 fresh Button objects, so getDirectInputDeviceData can write
     * every button slot without null checks.
     */
    DirectInputDeviceData setupDeviceData() {
        Point3d point3d = new Point3d(0.0, 0.0, 0.0, false);
        Angle3d angle3d = new Angle3d(0.0, 0.0, 0.0, false);
        Vector2d vector2d = new Vector2d(0.0, 0.0, false);
        Button[] buttons = new Button[32];

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button();
        }

        return new DirectInputDeviceData(point3d, angle3d, vector2d, buttons);
    }

    String getDeviceName() {
        return diHID.getDeviceName();
    }

    /**
     * DIHID is built from the static deviceType, forceFeedbackRequired and debugFlag, so main must
     * parse its arguments before calling this. Any DIDeviceException ends the process with exit
     * code 1.
     */
    public DirectInputDeviceManager() {
        DirectInputDeviceData = setupDeviceData();
        noticeClient = new DirectInputDeviceNoticeClient();
        try {
            diHID = new DIHID(deviceType, forceFeedbackRequired, debugFlag);
            diHID.initialize();

            setPollingInterval(waitingPeriodForDataInput);
        } catch (DIDeviceException e) {
            e.printStackTrace(System.out);
            System.exit(1);
        }
    }

    /**
     * Must run before initialize and initializeDiscoveryManager, because main stores the returned
     * address as DeviceMulticastIPAddress, which both of those read.
     */
    public String initializeDeviceAddressManager(DeviceProperties deviceProperties) throws UnknownHostException,
            AddressFormatException {
        deviceAddressManager = new DeviceAddressManager();
        deviceAddressManager.initialize(deviceProperties);
        return deviceAddressManager.deviceAddressInfo.multicastAddress;
    }

    public void initializeDiscoveryManager(DeviceProperties deviceProperties) {
        DiscoveryManager discovery = new DiscoveryManager();
        discovery.initialize(deviceProperties);
    }

    /**
     * The request servant is set up and connected to its ORB before the notice client. Both read
     * DeviceMulticastIPAddress and their port properties from deviceProperties.
     */
    public void initialize(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
        super.initialize(deviceProperties);
        noticeClient.initialize(deviceProperties);
    }

    /**
     * Runs on servantThread and blocks inside the ORB's run loop, serving remote requests for the
     * life of the process.
     */
    public void run() {
        super.startServant();
    }

    // main loop
    void doLoop() {
        setupDeviceData();
        boolean running = true;

        while (running) {
            // if Device is expired, sleep awhile
            // then ask expiryDate again
            // at the beggining of while(running){} loop
            Date current = new Date();
            // The clock is read again after each notice, so a willUse arriving from the servant
            // thread during this loop lengthens it without a restart.
            while (current.before(expiryDate)) {
                synchronized (dataLock) {
                    getDirectInputDeviceData();
                    noticeClient.DirectInputDeviceDataNotice(DirectInputDeviceData);
                }
                if (verboseFlag) {
                    debugPrint("doLoop pos=(" + DirectInputDeviceData.pos.x + "," + DirectInputDeviceData.pos.y + ") ");
                    for (int i = 0; i < DirectInputDeviceData.button.length; i++) {
                        if (DirectInputDeviceData.button[i].changed == true)
                            debugPrint("*");
                        if (DirectInputDeviceData.button[i].pressed == true)
                            debugPrint("v");
                        if (DirectInputDeviceData.button[i].changed == true || DirectInputDeviceData.button[i].pressed == true)
                            debugPrint("" + i + " ");
                    }
                    debugPrintln("");
                }

                current = new Date();
            }

            // When the lease has lapsed, the loop waits dormantPeriodInMilliSecond before checking
            // expiryDate again. An interrupt only ends the wait early.
            try {
                Thread.sleep(dormantPeriodInMilliSecond);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Static so main can set them before the constructor reads them.
     */
    static boolean debugFlag = false;

    static boolean verboseFlag = false;

    static boolean forceFeedbackRequired = false;

    static void debugPrint(String msg) {
        if (debugFlag)
            System.out.print(msg);
    }

    static void debugPrintln(String msg) {
        if (debugFlag)
            System.out.println(msg);
    }

    /**
     * -debug and -forcefeedback match in any letter case, the other flags only exactly.
     * --devicename keeps the configured DeviceName instead of the name reported by the device.
     */
    public static void main(String args[]) {
        boolean deviceNameFlag = true;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-debug")) {
                debugFlag = true;
            } else if (arg.equals("-verbose")) {
                verboseFlag = true;
            } else if (arg.equals("-pointer")) {
                deviceType = 2;
            } else if (arg.equals("-gamectrl")) {
                deviceType = 4;
            } else if (arg.equalsIgnoreCase("-forcefeedback")) {
                forceFeedbackRequired = true;
            } else if (arg.equals("--devicename")) {
                deviceNameFlag = false;
            }
        }

        // set TimeToLive (actually Maximum Hop Count)
        DeviceIOSocket.setTimeToLive(2);

        DeviceProperties properties = new DeviceProperties();
        // all properties are not required to be set here
        properties.checkSystemAndSetProperty("DeviceType", "DirectInput");
        properties.checkSystemAndSetProperty("DeviceName", "DirectInput1");
        properties.checkSystemAndSetProperty("DeviceDescription", "DirectInput device");
        properties.checkSystemAndSetProperty("DeviceVendor", "NIME");
        properties.checkSystemAndSetProperty("DeviceVersion", "Version 1.0");
        properties.checkSystemAndSetProperty("MaximumHopCount", "2");

        DirectInputDeviceManager directInputDeviceManager = new DirectInputDeviceManager();

        // use the name reported by the device unless --devicename is given
        if (deviceNameFlag)
            properties.setProperty("DeviceName", directInputDeviceManager.getDeviceName());

        // initialize device address information
        String multicastAddress = null;
        try {
            multicastAddress = directInputDeviceManager.initializeDeviceAddressManager(properties);
        } catch (AddressFormatException ex) {
            System.err.println("Multicast Address Range Format Error");
            System.exit(2);
        } catch (UnknownHostException ex) {
            System.err.println("UnknownHostException" + ex);
            System.exit(3);
        }

        // Stored so that the servant and notice client initialize calls below can read the
        // multicast address.
        properties.checkSystemAndSetProperty("DeviceMulticastIPAddress", multicastAddress);

        // initialize discovery object
        directInputDeviceManager.initializeDiscoveryManager(properties);

        // initialize servant
        directInputDeviceManager.initialize(properties);

        // start servant thread
        directInputDeviceManager.servantThread = new Thread(directInputDeviceManager);
        directInputDeviceManager.servantThread.start();

        // start doLoop()
        directInputDeviceManager.willUse(directInputDeviceManager.initialLeasePeriodInMilliSecond);

        System.out.println("DirectInputDeviceManager is active.");
        // The lease was just set through willUse, which raises the 1000 ms initial period to the
        // 30 s minimum, so doLoop begins by sending data for at least 30 s.
        directInputDeviceManager.doLoop();
        System.out.println("DirectInputDeviceManager is NOT active.");
        boolean running = true;
        while (running) {
            directInputDeviceManager.requestDirectInputDeviceData();
        }
        System.out.println("end of DirectInputDeviceManager.main");
    }
}
