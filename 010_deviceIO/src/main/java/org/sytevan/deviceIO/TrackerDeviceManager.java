/*
 * Runs a tracker device server. main parses options and builds the device properties, gets a
 * multicast address, starts discovery and the request servant on its own thread, then sets a lease
 * and enters a polling loop. The constructor opens the tracker, takes four logical receivers and
 * loads serialized calibrations from a file. Polling and the request methods both read receivers
 * through getTrackerDeviceData into one shared trackerDeviceData object, holding the noticeClient
 * lock around each read and notice. Adding, setting or removing calibration data rewrites the
 * calibration file after the change succeeds.
 */
package org.sytevan.deviceIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3f;
import javax.vecmath.Tuple3d;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3d;

import org.sytevan.deviceIO.DoF6.fastrak.Vht6DofDevice;
import org.sytevan.deviceIO.DoF6.fastrak.VhtTracker;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.IDData;
import org.sytevan.deviceIO.IO.Matrix4f;
import org.sytevan.deviceIO.IO.TrackerCalibrationData;
import org.sytevan.deviceIO.IO.TrackerDeviceData;
import org.sytevan.deviceIO.VHT.VhtIOConn;
import org.sytevan.deviceIO.net.DeviceIOSocket;

public final class TrackerDeviceManager
       extends TrackerDeviceRequestServant
       implements Runnable {
    // DiscoveryManager
    private DiscoveryManager discovery = null;
    // for managing multicast address
    private DeviceAddressManager deviceAddressManager = null;
    // DeviceDescriptor object
    private DeviceDescriptor deviceDescriptor = null;
    // Properties object for this device and its components
    private Properties deviceProperties = new Properties();
    // the thread of the servant
    private Thread servantThread = null;
    // lease period
    private Date expiryDate = new Date();
    // the initial lease period in milli-seconds
    private long initialLeasePeriodInMilliSecond = 1000L;
    // the upper limit of lease period in milli-seconds, which is assumed to be 30 seconds
    private long maximumLeasePeriodInMilliSecond = 30000L;
    // dormant period in milli-seconds, which is assumed to be 1 seconds
    private long dormantPeriodInMilliSecond = 1000L;
    // data acquisition interval in milli-seconds
    private long dataIntervalInMilliSecond = 30L;

    /**
     * Set by main before the constructor runs; the constructor fills any still null with
     * "localhost", "COM2" and "./DefaultTrackerCalibration".
     */
    private static String trackerPort = null;
    private static String trackerMgrHost = null;
    private static String calFile = null;

    private VhtTracker tracker = null;
    /**
     * Four logical devices at indices 0 to 3 taken from the tracker; a null entry is skipped by
     * connect and makes getTrackerDeviceData return false.
     */
    private Vht6DofDevice rcvs[] = null;

    private IDData idData = null;
    private TrackerDeviceData trackerDeviceData = null;
    private TrackerDeviceNoticeClient noticeClient = null;
    private TrackerCalibrations calibrations = null;

    /**
     * Scratch buffers reused on every read: the first three raw values form the position in
     * rcvPosSrc, and the last three are the angles given to rotX, rotY and rotZ. rcvPosDist
     * receives the calibrated position.
     */
    private double[] rcvDataD = new double[6];
    private Point3f rcvPosSrc = new Point3f();
    private Point3f rcvPosDist = new Point3f();

    /**
     * Work matrices shared by every call of getTrackerDeviceData, so callers hold the noticeClient
     * lock while using them.
     */
    private Matrix4d matrixX = new Matrix4d();
    private Matrix4d matrixY = new Matrix4d();
    private Matrix4d matrixZ = new Matrix4d();
    private Matrix4d matrixR = new Matrix4d();
    private Matrix4d matrix  = new Matrix4d();
    private Vector3d translation  = new Vector3d();

    /**
     * The last transform sent for each receiver, indexed like rcvs; an entry stays null until that
     * receiver's first reading.
     */
    Matrix4f oldMats[] = new Matrix4f[4];

    private static String trackerName = "DefaultTracker";

    int count;

    static void printUsage() {
       System.out.println(
           "Usage: TrackerDeviceManager [-trackerMgrHost <IP address>]\n"+
           "\t\t[-trackerPort <COM port>]\n"+
           "\t\t[-trackerName <name>]\n"+
           "\t\t[-calibrationFile < File path >]");
    }

    // the main method of TrackerDeviceManager class
    public static void main(String args[]) {
        // simple argument parsing
        for(int i=0;i<args.length;i++){
            // Each option needs a following value that does not start with "-"; otherwise usage is
            // printed and the process exits with 1 to 4 by option, or 5 for an unknown option. For
            // example, "-trackerPort -trackerName x" exits with 1. "-name" is an alias of
            // "-trackerName".
            String arg = args[i];
            if( arg.equalsIgnoreCase("-trackerPort") ){
                if(args.length>(i+1) && !args[i+1].startsWith("-")){
                    trackerPort = args[++i];}
                else{
                    printUsage();
                    System.exit(1);
                }
            } else if(arg.equalsIgnoreCase("-trackerMgrHost")){
                if(args.length>(i+1) && !args[i+1].startsWith("-")){
                    trackerMgrHost = args[++i];}
                else{
                    printUsage();
                    System.exit(2);
                }
            } else if(arg.equalsIgnoreCase("-trackerName") || arg.equalsIgnoreCase("-name")){
                if(args.length>(i+1) && !args[i+1].startsWith("-")){
                    trackerName = args[++i];}
                else{
                    printUsage();
                    System.exit(3);
                }
            } else if(arg.equalsIgnoreCase("-calibrationFile")){
                if(args.length>(i+1) && !args[i+1].startsWith("-")){
                    calFile = args[++i];}
                else{
                    printUsage();
                    System.exit(4);
                }
            } else {
                printUsage();
                System.exit(5);
            }
        }

	// Time to Live for IP Multicasting
	DeviceIOSocket.setTimeToLive(2);

	// Default Properties
	DeviceProperties devP = new DeviceProperties();
	devP.checkSystemAndSetProperty("DeviceType","Tracker");
	devP.checkSystemAndSetProperty("DeviceName",trackerName);
	devP.checkSystemAndSetProperty("DeviceDescription","Tracker device");
	devP.checkSystemAndSetProperty("DeviceVendor","NIME");
	devP.checkSystemAndSetProperty("DeviceVersion","Version 1.0");
	devP.checkSystemAndSetProperty("MaximumHopCount","2");

        // Create device manager
        TrackerDeviceManager trackerManager = new TrackerDeviceManager();
        // A range format error exits with 6 and an unknown host exits with 7. The address must be
        // stored in DeviceMulticastIPAddress before initialize, because the notice client reads
        // that key there.
        String dAddress = null;
        try {
            dAddress = trackerManager.initializeDeviceAddressManager(devP);
        } catch(AddressFormatException afe) {
            System.err.println("Multicast Address Range Format Error");
            System.exit(6);
        } catch(java.net.UnknownHostException uhe){
            System.err.println(
                "UnknownHostException"+uhe);
            System.exit(7);
        }
        devP.setProperty("DeviceMulticastIPAddress",dAddress);

	// Initialize discovery protocol manager
        trackerManager.initializeDiscoveryManager(devP);

        // Create CORBA-based event server
	trackerManager.initialize(devP);

        // Create servant thread
        trackerManager.servantThread = new Thread(trackerManager);
        // Start the servant
        trackerManager.servantThread.start();

        System.out.println(
          "\nTracker TYPE: "+devP.getProperty("DeviceType")+"\n"+
          "Tracker NAME: "+devP.getProperty("DeviceName")+"\n"+
          "Data Interval: "+trackerManager.dataIntervalInMilliSecond+"\n"
        );
        // will use
        trackerManager.willUse(
            trackerManager.initialLeasePeriodInMilliSecond);
        // Polling
        trackerManager.doLoop();
    }

    // Constructor
    public TrackerDeviceManager() {
	// doing initialization required by superclass
        super();

        // The notice client is created here but only gets its ORB in initialize, and one
        // trackerDeviceData object is reused for every reading.
        noticeClient = new TrackerDeviceNoticeClient();
        trackerDeviceData = setupDeviceData();
        idData = new IDData(0, 0, "");

        // Init.
        if (trackerMgrHost == null) trackerMgrHost = "localhost";
        if (trackerPort == null) trackerPort = "COM2";
        if (calFile == null) calFile = "./DefaultTrackerCalibration";
        // Connection settings come from the static options; the remaining arguments are fixed
        // strings.
        VhtIOConn trackerConn = new VhtIOConn("tracker", trackerMgrHost, "12345", trackerPort, "115200");
        tracker = new VhtTracker(trackerConn);
        rcvs = new Vht6DofDevice[4];
        for (int i=0; i<rcvs.length; i++) {
            rcvs[i] = tracker.getLogicalDevice(i);
        }
        // A failed open exits with status 1, the same status as a bad -trackerPort option.
        if(tracker.getConnectStatus() != 1 ) {
            System.out.println("ERROR: Can not open VhtTracker.");
            System.exit(1);
        }
        // Waits one second after opening; an interruption only shortens the wait.
        try { Thread.sleep(1000); } catch (Exception e) { }

        // Loading calibration data
        calibrations = null;
        // Any failure while reading, such as a missing file or an object of another class, is
        // swallowed and leaves calibrations null, so a new TrackerCalibrations is used. The first
        // successful save creates the file at calFile.
        try {
            File file = new File(calFile);
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            calibrations = (TrackerCalibrations)ois.readObject();
            ois.close();
            fis.close();
            System.out.println("DEBUG: Loading Calibration data is Succeeded.["+calFile+"]");
        } catch (Exception e) {}
        if (calibrations == null) {
            calibrations = new TrackerCalibrations();
        }

        // Correcting original matrix of Tracker
        Matrix4d tmpmat = new Matrix4d();
        // matrixR becomes a quarter turn about -Z multiplied on the right by a half turn about Y.
        tmpmat.set(new AxisAngle4d(new Vector3d(0.0, 1.0, 0.0), Math.PI));
        matrixR.set(new AxisAngle4d(new Vector3d(0.0, 0.0, -1.0), Math.PI/2));
        matrixR.mul(tmpmat);
    }

    /**
     * Body of servantThread, which main starts before the polling loop so that requests are served
     * while polling runs.
     */
    public void run() {
        super.startServant();
    }

    public String initializeDeviceAddressManager(DeviceProperties dProperties) throws
                     UnknownHostException,
                     AddressFormatException{

        deviceAddressManager = new DeviceAddressManager();
        deviceAddressManager.initialize(dProperties);
        // Returns the multicast address that the address manager chose from the properties.
        return deviceAddressManager.deviceAddressInfo.multicastAddress;
    }

    public void initializeDiscoveryManager(DeviceProperties dProperties){

            DiscoveryManager dmgr = new DiscoveryManager();
            dmgr.initialize(dProperties);
    }

    public void initialize(DeviceProperties dProperties) {
        // Keeps the same properties object that main uses, so setProperty and requestProperty act
        // on it, including the ORB keys that noticeClient.initialize adds.
        deviceProperties = dProperties;
        super.initialize(dProperties);
        noticeClient.initialize(dProperties);
    }

    // will use device for time specified by duration
    public void willUse(long duration) {
        try {
            Date rightNow = new Date();
            // The lease is capped at maximumLeasePeriodInMilliSecond: a duration of 45000 gives
            // now plus 30000, and the initial 1000 gives now plus 1000. A negative duration sets
            // the expiry in the past, so polling pauses.
            expiryDate.setTime(rightNow.getTime() + Math.min(duration, maximumLeasePeriodInMilliSecond));
        }  catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    // set a property
    public void setProperty(String key, String val) {
        deviceProperties.setProperty(key, val);
    }

    // request a property
    public void requestProperty(String key) {
        // Waits 50 ms before replying; an unknown key sends a null value.
        sleepFor(50);

        String val = deviceProperties.getProperty(key);
        synchronized( noticeClient ){
            noticeClient.propertyNotice(key,val);
        }
    }

    // request Receiver data
    public void requestTrackerDeviceData(int number) {
        // A number outside 0 to 3 throws inside getTrackerDeviceData; the exception is printed and
        // no notice is sent. A null receiver sends a hex-encoded error instead.
        System.out.println("##### requestTrackerDeviceData()");
        try {
            synchronized( noticeClient ){
                if( !getTrackerDeviceData( number ) ) {
                    noticeClient.errorMessageNotice( 
                              toByteString("Can not get Receiver data [" + number + "]") );
                } else noticeClient.trackerDeviceDataNotice( trackerDeviceData );
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void requestCalibrationEnabled() {
        System.out.println("##### requestCalibrationEnabled()");
        try {
            sleepFor(50);
            synchronized( noticeClient ){
                noticeClient.calibrationEnabledNotice( calibrations.isEnabled() );
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void requestCurrentCalibrationID() {
        System.out.println("##### requestCurrentCalibrationID()");
        try {
            sleepFor(50);
            String calID = null;
            // With no current calibration, an error notice is sent in place of the ID.
            TrackerCalibration curCalData = calibrations.getCurrentTrackerCalibration();
            synchronized( noticeClient ){
                if(curCalData != null) { 
                    calID = curCalData.getID();
                    noticeClient.currentCalibrationIDNotice(calID);
                    System.out.println("##### TRACKER:: current cal = "+calID);
                } else {
                    noticeClient.errorMessageNotice(toByteString("There is no calibration data chosen."));
                }
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void requestCalibrationData(String calID) {
        System.out.println("##### requestCalibrationData()");
        try {
            sleepFor(50);
            TrackerCalibration cal = calibrations.getTrackerCalibration(calID);
            // A fresh zero-filled container is built on each request and filled by the
            // calibration, so earlier replies are not reused.
            TrackerCalibrationData calData = setupCalibrationData();
            synchronized( noticeClient ){
                if(cal != null) {
                    cal.getCalibrationData(calData);
                    noticeClient.calibrationDataNotice(calID, calData);
                } else {
                    noticeClient.errorMessageNotice(toByteString("The calibration data corresponding to ID does not exist."));
                }
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void enumerateCalibrationIDData() {
        System.out.println("##### enumerateCalibrationIDData()");
        try {
            sleepFor(50);

            // With no calibrations, a single error notice is sent. Otherwise one notice per
            // calibration goes out in index order, each carrying the count, the index and the
            // hex-encoded ID in the reused idData object.
            int numOfCalData = calibrations.getNumOfTrackerCalibration();
            if (numOfCalData == 0) {
                synchronized( noticeClient ) {
                    noticeClient.errorMessageNotice(toByteString("One does not exist Calibration data."));
                }
                return;
            }

            int i = 0;
            while (i < numOfCalData) {
                idData.count = numOfCalData;
                idData.index = i;
                idData.id = toByteString(calibrations.getTrackerCalibration(i).getID());
                synchronized( noticeClient ) {
                    noticeClient.calibrationIDDataNotice(idData);
                    i++;
                }
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void setCalibrationEnabled(boolean enabled) {
        System.out.println("##### setCalibrationEnabled(): "+(enabled?"Enabled":"Disabled"));
        try {
            sleepFor(50);
            synchronized( noticeClient ){
                // Success is acknowledged with "OK", hex-encoded, through errorMessageNotice, the
                // same channel used for failures. This change is not written to the calibration
                // file.
                if (!calibrations.setEnabled(enabled)) {
                    noticeClient.errorMessageNotice(toByteString("Operation of a calibration cannot be set up effectively and invalid."));
                } else noticeClient.errorMessageNotice(toByteString("OK"));
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void setCurrentCalibration(String calID) {
        System.out.println("##### setCurrentCalibration()");
        try {
            sleepFor(50);
            synchronized( noticeClient ){
                if (!calibrations.setCurrent(calID)) {
                    noticeClient.errorMessageNotice(toByteString("The data of specified ID cannot be confirmed.[ID:"+calID+"]"));
                } else noticeClient.errorMessageNotice(toByteString("OK"));
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void addCalibration(String calID) {
        System.out.println("##### addCalibration()");
        try {
            sleepFor(50);
            synchronized( noticeClient ){
                // A new, empty calibration is created under calID; the file is rewritten only when
                // the add succeeds.
                if (!calibrations.addTrackerCalibration(new TrackerCalibration(calID))) {
                    noticeClient.errorMessageNotice(toByteString("Calibration data cannot be added.[ID:"+calID+"]"));
                } else {
                    noticeClient.errorMessageNotice(toByteString("OK"));
                    saveCalibrationData();
                }
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void setCalibrationData(String calID, TrackerCalibrationData calData) {
        System.out.println("##### setCalibrationData()");
        try {
            sleepFor(50);
            synchronized( noticeClient ){
                TrackerCalibration cal = calibrations.getTrackerCalibration(calID);
                if(cal != null) {
                    // The file is saved after the "OK" notice, so a failed save is only printed
                    // and is not reported through a notice.
                    cal.setCalibrationData(calData);
                    noticeClient.errorMessageNotice(toByteString("OK"));
                    saveCalibrationData();
                } else {
                    noticeClient.errorMessageNotice(toByteString("Calibration Data cannot be set.[ID:"+calID+"]"));
                }
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public void removeCalibration(String calID) {
        System.out.println("##### removeCalibration()");
        try {
            sleepFor(50);
            synchronized( noticeClient ){
                // A null return means no calibration had this ID.
                if( calibrations.removeTrackerCalibration(calID) == null ) {
                    noticeClient.errorMessageNotice(toByteString("The data with specified ID does not exist.[ID:"+calID+"]"));
                } else {
                    noticeClient.errorMessageNotice(toByteString("OK"));
                    saveCalibrationData();
                }
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * An interruption is ignored and only ends the pause early.
     */
    void sleepFor(long t) {
        try {
            Thread.sleep(t);
        } catch(Exception e) {}
    }

    /**
     * Two lowercase hex digits per byte in the platform charset, for example 0x0A gives "0a".
     */
    static String toByteString(String s) {
        // An empty string gives "". For example, "OK" gives bytes 0x4F and 0x4B, which become
        // "4f4b".
        byte[] bytes = s.getBytes();
        String rStr = "";
        for (int i=0; i<bytes.length; i++) {
            rStr += String.format("%02x", 0xFF&bytes[i]);
        }
        return rStr;
    }

    static String fromByteString(String s) {
        // Inverse of toByteString: "4f4b" gives "OK". An odd final character is dropped by the
        // halving, and a non-hex pair throws NumberFormatException.
        byte bytes[] = new byte[s.length()/2];
        for (int i=0; i<bytes.length; i++) {
            bytes[i] = (byte)Integer.parseInt(s.substring(2*i, 2*i+2), 16);
        }
        return new String(bytes);
    }

    double data0[] = new double[6];
    double data1[] = new double[6];
    double data2[] = new double[6];
    double data3[] = new double[6];

    // truncates to one decimal place
    public double trim(double rawValue) {
        // The cast truncates toward zero: 3.47 becomes 34 and then 3.4, and -3.47 becomes -34 and
        // then -3.4. Values beyond the int range saturate.
        return (double)((int)(rawValue * 10)) / 10.0D;
    }

    // run device
    private void doLoop() {
        // first makes the tracker and receivers reconnect at the start of each lease period,
        // because it is set back to true after every lease ends.
        boolean first = true;

        while (true) {
            // while lease period is valid
            Date rightNow = new Date();
            // Polls only while the lease from willUse is still valid. With only the 1000 ms lease
            // set by main, polling runs for about a second, after which the outer loop sleeps
            // dormantPeriodInMilliSecond on each round until willUse sets a later expiry.
            while(rightNow.before(expiryDate)) {
                // do the following operations only when a start up
                  if (first) {
                    // Display connection message
                    System.out.println("Connection to Device");
            // Connect to device
                    tracker.connect();
                    for (int i=0; i<rcvs.length; i++) if (rcvs[i]!=null) rcvs[i].connect();
                }
                first = false;

            // main loop of data output routine
            // wait for the length of dataIntervalInMilliSecond
            try {
                // Each cycle sleeps 30 ms and then reads all four receivers, so a cycle is slower
                // than 30 ms.
                Thread.sleep(dataIntervalInMilliSecond);
            }catch(Exception e){
                e.printStackTrace(System.out);
            }
                // Get data
                for (int i=0; i<rcvs.length; i++) {
                    synchronized( noticeClient ){
                        // The lock covers both the read and the notice, so request methods cannot
                        // refill the shared buffers in between. A notice is sent only when the
                        // transform differs from the last one sent.
                        if (getTrackerDeviceData(i)) {
                            if (isChangedData(i))
                                noticeClient.trackerDeviceDataNotice( trackerDeviceData );
                        }
                    }
                }

                rightNow = new Date();
            }
            first = true;
            // during dormant, following codes are executed
            try {
                Thread.sleep(dormantPeriodInMilliSecond);
            } catch (InterruptedException e){
            }
        }
    }

    private boolean getTrackerDeviceData(int number) {
        // update runs on every call, even when the receiver is null, so one polling cycle calls it
        // four times.
        tracker.update();
        if (rcvs[number] == null) return false;
        rcvs[number].getRawDatas(rcvDataD);

        rcvPosSrc.x = (float)rcvDataD[0];
        rcvPosSrc.y = (float)rcvDataD[1];
        rcvPosSrc.z = (float)rcvDataD[2];

        matrixX.rotX(rcvDataD[3]);
        matrixY.rotY(rcvDataD[4]);
        matrixZ.rotZ(rcvDataD[5]);

        // The product Z times Y times X applies the X rotation first to a column vector.
        matrix.setIdentity();
        matrix.mul(matrixZ);
        matrix.mul(matrixY);
        matrix.mul(matrixX);

        // When calibration is enabled, the current calibration maps the raw position to
        // rcvPosDist, and that position becomes the translation.
        if (calibrations.isEnabled()) {
            calibrations.getCurrentTrackerCalibration().correct(rcvPosSrc, rcvPosDist);
            translation.set(rcvPosDist);
        }
        else translation.set(rcvPosSrc);
        // setTranslation changes only the translation column and keeps the rotation part.
        matrix.setTranslation(translation);

        trackerDeviceData.receiverNumber = number;
        // The 4x4 result is copied element by element as floats into the shared transform; the
        // method returns false only when the receiver is null.
        for (int i=0; i<4; i++)
            for (int j=0; j<4; j++) trackerDeviceData.transform.m[i][j] = (float)matrix.getElement(i, j);
        return true;
    }

    // Check dirty bit (compare new data with old data)
    private boolean isChangedData(int number) {
        boolean changed = false;
        // The first reading of a receiver always counts as changed. Later readings compare exact
        // float values, so any difference at all counts. The current transform is always copied
        // into oldMats afterward.
        if (oldMats[number] == null) {
            oldMats[number] = new Matrix4f(new float[4][4], false);
            changed = true;
        } else {
            for (int i=0; i<4; i++)
                for (int j=0; j<4; j++)
                    if (trackerDeviceData.transform.m[i][j] != oldMats[number].m[i][j]) {
                        changed = true;
                        break;
                    }
        }
        for (int i=0; i<4; i++)
            for (int j=0; j<4; j++) oldMats[number].m[i][j] = trackerDeviceData.transform.m[i][j];
        return changed;
    }

    private TrackerDeviceData setupDeviceData() {
        // A zero-filled 4x4 transform tagged as receiver 0, reused for every receiver.
        Matrix4f hTr = new Matrix4f(new float[4][4], false);
        return new TrackerDeviceData(0, hTr);
    }

    private TrackerCalibrationData setupCalibrationData() {
        // Two 5x5x5 grids of zero points for the calibration to fill.
        org.sytevan.deviceIO.IO.Point3f[][][] sPnt = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
        org.sytevan.deviceIO.IO.Point3f[][][] mPnt = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
        for (int i=0; i<5; i++) {
          for (int j=0; j<5; j++) {
            for (int k=0; k<5; k++) {
                sPnt[i][j][k] = new org.sytevan.deviceIO.IO.Point3f(0F,0F,0F,false);
                mPnt[i][j][k] = new org.sytevan.deviceIO.IO.Point3f(0F,0F,0F,false);
            }
        }
        }
        return new TrackerCalibrationData(0, 0, 0, sPnt, mPnt);
    }

    private void saveCalibrationData() {
        try {
            // Overwrites the whole file with all calibrations, at the same path the constructor
            // reads. An IOException is only printed.
            File file = new File(calFile);
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(calibrations);
            oos.close();
            fos.close();
            System.out.println("DEBUG: Saving Calibration data is Succeeded.["+calFile+"]");
        } catch (IOException ioe) {
            ioe.printStackTrace(System.out);
        }
    }
}
