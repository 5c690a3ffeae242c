package org.sytevan.deviceIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Properties;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import org.sytevan.deviceIO.DoF6.fastrak.Vht6DofDevice;
import org.sytevan.deviceIO.DoF6.fastrak.VhtTracker;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.HumanHandCalibrationData;
import org.sytevan.deviceIO.IO.HumanHandDeviceData;
import org.sytevan.deviceIO.IO.HumanHandFeedbackData;
import org.sytevan.deviceIO.IO.HumanHandRawData;
import org.sytevan.deviceIO.IO.IDData;
import org.sytevan.deviceIO.IO.Matrix4f;
import org.sytevan.deviceIO.VHT.VhtIOConn;
import org.sytevan.deviceIO.hand.cyberglove.VhtCyberGlove;
import org.sytevan.deviceIO.hand.humanhand.VhtHumanFinger;
import org.sytevan.deviceIO.hand.humanhand.VhtHumanHand;
import org.sytevan.deviceIO.hand.humanhand.VhtPhalanx;
import org.sytevan.deviceIO.hand.humanhand.VhtTransform3D;
import org.sytevan.deviceIO.net.DeviceIOSocket;

/**
 * Device manager for a human hand device made of a CyberGlove and a tracker.
 */
final public class HumanHandDeviceManager 
    extends HumanHandDeviceRequestServant implements Runnable
{
    static void printUsage()
    {
        // Hand side defaults to right; omitted hosts default to localhost, ports to COM1 and COM2,
        // and the calibration file to ./DefaultCalibrationSpace; these are applied in the
        // constructor.
        System.out.println("Usage: HumanHandDeviceManager "+
                           "[-gloveMgrHost <IP address>]"+
                           "[-trackerMgrHost <IP address>]\n\t\t"+
                           "[-glovePort <COM port>]"+
                           "[-trackerPort <COM port>]"+
                           "[-calibrationSpace < File path >]"+
                           "[-left][-right]");
    }
    public static void main(String[] args) 
    {
        // Obtains startup parameter.
        for(int i = 0 ; i < args.length ; i++){
            String arg = args[i];
            // Option names are matched case-insensitively; an option whose value is missing exits
            // with its own code from 1 to 5.
            if(arg.equalsIgnoreCase("-glovePort")) {
                if(args.length > (i+1)){
                    glovePort = args[i+1];
                    i++;
                }else{
                    printUsage();
                    System.exit(1);
                }
            }else if(arg.equalsIgnoreCase("-trackerPort")) {
                if(args.length > (i+1)){
                    trackerPort = args[i+1];
                    i++;
                }else{
                    printUsage();
                    System.exit(2);
                }
            }else if(arg.equalsIgnoreCase("-gloveMgrHost")) {
                if(args.length > (i+1)){
                    gloveMgrHost = args[i+1];
                    i++;
                }else{
                    printUsage();
                    System.exit(3);
                }
            }else if(arg.equalsIgnoreCase("-trackerMgrHost")) {
                if(args.length > (i+1)){
                    trackerMgrHost = args[i+1];
                    i++;
                }else{
                    printUsage();
                    System.exit(4);
                }
            }else if(arg.equalsIgnoreCase("-left")) {
                // -left and -right may both be given; the last one wins, and the default is 0
                // (right).
                handTypeGHM = 1;
            }else if(arg.equalsIgnoreCase("-right")) {
                handTypeGHM = 0;
            }else if(arg.equalsIgnoreCase("-calibrationSpace")) {
                if(args.length > (i+1)){
                    calSpaceFile = args[i+1];
                    i++;
                }else{
                    printUsage();
                    System.exit(5);
                }
            }else{
                printUsage();
                System.exit(6);
            }
        }
        // Set TTL to 2 for multicast UDP packet.  
        DeviceIOSocket.setTimeToLive(2);

        // Initialize device properties.
        DeviceProperties properties = new DeviceProperties();
        properties.checkSystemAndSetProperty(
            "DeviceType", "HumanHand");
        if(handTypeGHM == 0){
            properties.checkSystemAndSetProperty(
                "DeviceName",
                "HumanHand.Right");
        }else if(handTypeGHM == 1){
            properties.checkSystemAndSetProperty(
                "DeviceName",
                "HumanHand.Left");
        }
        properties.checkSystemAndSetProperty(
            "DeviceDescription", "HumanHand device");
        properties.checkSystemAndSetProperty(
            "DeviceVendor", "Acme Devices");
        properties.checkSystemAndSetProperty(
            "DeviceVersion", "Version 1.0");

        // Set property of maximum hop count of multicast UDP packet
        properties.checkSystemAndSetProperty(
            "MaximumHopCount", "2");

        // Generate the device manager.
        HumanHandDeviceManager humanHandDeviceManager = new HumanHandDeviceManager();

        // Initialize the address manager and obtain the Multicast address
        // for the use of the request port.
        String multicastAddress = null;
        try {
            // This must run before initializeDiscoveryManager, because the multicast address it
            // returns is stored into properties and then used there.
            multicastAddress = humanHandDeviceManager.initializeDeviceAddressManager(properties);
        }catch(AddressFormatException ex){
            System.err.println("Multicast Address Range Format Error");
            // Exit code 6 is also used for an unknown argument, so the two causes cannot be told
            // apart by the code.
            System.exit(6);
        }catch(java.net.UnknownHostException ex){
            System.err.println("UnknownHostException"+ex);
            System.exit(7);
        }

        // Reset the property of the obtained Multicast address.
        properties.setProperty(
            "DeviceMulticastIPAddress", multicastAddress);

        // Initialize the discovery manager.
        humanHandDeviceManager.initializeDiscoveryManager(
            properties);
        // Initialize the request port server.
        humanHandDeviceManager.initialize(properties);

        // Activate the Threads of the request port server
        humanHandDeviceManager.servantThread = 
            new Thread(humanHandDeviceManager);
        // The servant thread is started before the first willUse, so requests can arrive before
        // the initial lease is set.
        humanHandDeviceManager.servantThread.start();

        // Define the initial lease duration.
        humanHandDeviceManager.willUse(
            humanHandDeviceManager.initialLeasePeriodInMilliSecond);

        // Do loop.
        humanHandDeviceManager.doLoop();
    }
    public void run()
    {
        super.startServant();
    }
    public  String initializeDeviceAddressManager(
        DeviceProperties properties)
        throws java.net.UnknownHostException,
                AddressFormatException
    {
        // Generate the Device Address Manager and initialize it.
        deviceAddressManager = new DeviceAddressManager();
        
        deviceAddressManager.initialize(properties);
        // Return the Multicast address of the request port.
        return deviceAddressManager.deviceAddressInfo.multicastAddress;
    }
    /**
     * Initializes the discovery manager.
     * @param properties Property for device management
     */
    public void initializeDiscoveryManager(DeviceProperties properties)
    {
        // Generate the Discovery manager, and initialize it.
        DiscoveryManager discovery = new DiscoveryManager();
        discovery.initialize(properties);
    }
    public void initialize(DeviceProperties properties)
    {
        deviceProperties = properties;
        // The base servant is initialized before the notice client, and both read the same
        // properties.
        super.initialize(properties);

        // Initialize the sender for client notice
        noticeClient.initialize(properties);
    }
    /** 
     * Extends the lease by the given period, capped at the maximum lease period.
     */
    public void willUse(long leasePeriodInMilliSecond)
    {
        try {
            Date current = new Date();
            // The lease is measured from now, not from the old expiry, and is capped: a request
            // for 60000 ms gives now + 30000 ms.
            expiryDate.setTime(current.getTime() + 
                               Math.min(leasePeriodInMilliSecond, 
                                        maximumLeasePeriodInMilliSecond));
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Set the Device attribute value.
     */
    public void setProperty(String propertyName, String propertyValue)
    {
        deviceProperties.setProperty(propertyName, propertyValue);
    }
    /** 
     * Device attribute information is returned on demand.
     */
    public void requestProperty(String propertyName)
    {
        // Sleep 50[ms].
        sleepFor(50);
        // Obtain a specified property, and notify it to the client.
        String propertyValue = 
            deviceProperties.getProperty(propertyName);
        // Every outgoing notice synchronizes on noticeClient, because the servant thread and the
        // doLoop thread both send through it.
        synchronized(noticeClient){
            noticeClient.propertyNotice(propertyName, propertyValue);
        }
    }
    /** 
     * Generate and return the device data.(HumanHandDeviceData)
     */
    public void requestHumanHandDeviceData()
    {
        System.out.println("##### requestHumanHandDeviceData()");
        try{
            synchronized(noticeClient){
                getHumanHandDeviceData(); // Get current device data.
                // Send HumanHandDeviceData
                noticeClient.humanHandDeviceDataNotice(humanHandDeviceData);
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Return the Hand type of a glove.
     */
    public void requestHandType()
    {
        System.out.println("##### requestHandType()");
        try{
            // Sleep 50[ms].
            sleepFor(50);
            synchronized(noticeClient){
                // Send HandType
                noticeClient.handTypeNotice(handTypeGHM);
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Returns whether the calibration function is enabled.
     */
    public void requestCalibrationEnabled()
    {
        System.out.println("##### requestCalibrationEnabled()");
        try{ 
            // Sleep 50[ms].
            sleepFor(50);
            synchronized(noticeClient){
                // Is Calibration Function Enabled?
                noticeClient.calibrationEnabledNotice(calSpace.isEnabled());
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * The identifier of the current applied calibration data is returned.
     */
    public void requestCurrentCalibrationID()
    {
        System.out.println("##### requestCurrentCalibrationID()");
        try{ 
            // Sleep 50[ms].
            sleepFor(50);
            String calID = null;
            CalibrationData curCalData = calSpace.getCurrentCalibrationData();
            synchronized(noticeClient){
                if(curCalData != null){
                    calID = curCalData.getID();
                    // Send current calibration data ID.
                    noticeClient.currentCalibrationIDNotice(calID);
                }else{
                    // Send an error message if current calibration data is none.
                    noticeClient.errorMessageNotice
                        (toByteString("There is no calibration data chosen."));
                }
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Calibration data is returned corresponding to specified identifier.
     */
    public void requestCalibrationData(String calID)
    {
        System.out.println("##### requestCalibrationData()");
        try{ 
            // Sleep 50[ms].
            sleepFor(50);
            CalibrationData calData = calSpace.getCalibrationData(calID);
            HumanHandCalibrationData hhCalData = 
                setupCalibrationData();
            synchronized(noticeClient){
                if(calData != null){
                    calData.getHumanHandCalibrationData(hhCalData);
                    // Send specified calibration data
                    noticeClient.calibrationDataNotice(calID, hhCalData);
                }else{
                    // Send an error message if specified calibration data does not exist.
                    noticeClient.errorMessageNotice
                        (toByteString("The calibration data corresponding "+
                                      "to ID does not exist."));
                }
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Return the data (RawData) before calibration of a glove.
     */
    public void requestRawData()
    {
        System.out.println("##### requestRawData()");
        try{
            // Sleep 50[ms].
            sleepFor(50);
            // Get current glove data.
            calSpace.getCurrentGloveRawData
                (humanHandRawData.gloveAngleRawData); 
            synchronized(noticeClient){
                // Send HumanHandRawData
                noticeClient.rawDataNotice(humanHandRawData);
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * The identifiers of all stored calibration data are returned.
     */
    public void enumerateCalibrationIDData()
    {
        System.out.println("##### enumerateCalibrationIDData()");
        try{ 
            // Sleep 50[ms].
            sleepFor(50);
            int numOfCalData = calSpace.getNumOfCalibrationData();
            if(numOfCalData == 0){
                synchronized(noticeClient){
                    // Send an error message if no calibration data exists.
                    noticeClient.errorMessageNotice
                        (toByteString("One does not exist "+
                                      "Calibration data."));
                }
            }else{
                for(int i = 0 ; i < numOfCalData ; i++){
                    // idData is a single shared instance; every notice is sent inside the lock
                    // before the next index overwrites it.
                    idData.count = numOfCalData;
                    idData.index = i;
                    idData.id = toByteString(
                        calSpace.getCalibrationData(i).getID());
                    synchronized(noticeClient){
                        // Send calibration data ID.
                        noticeClient.calibrationIDDataNotice(idData);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Feedback is not supported; an error message is sent instead.
     */
    public void setFeedback(HumanHandFeedbackData data)
    {
        // Send an error message stating that a setup 
        // of feedback is not supported in this Implemented class.
        noticeClient.errorMessageNotice(
            toByteString("A setup of feedback is not supported "+
                         "in this Implemented class."));
    }
    /** 
     * A calibration function valid or invalid is set up.
     */
    public void setCalibrationEnabled(boolean flag)
    {
        System.out.println("##### setCalibrationEnabled(): "+
                           (flag ? "Enabled" : "Disabled"));
        try{ 
            // Sleep 50[ms].
            sleepFor(50);
            synchronized(noticeClient){
                // Set the function of calibration valid or invalid.
                if(!calSpace.setEnabled(flag)){
                    // Send an error message when setup is impossible.
                    noticeClient.errorMessageNotice
                        (toByteString("Operation of a calibration cannot "+
                                      "be set up effectively and invalid."));
                }else{
                    noticeClient.errorMessageNotice
                        (toByteString("OK"));
                }
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * The calibration data applied now is set up.
     */
    public void setCurrentCalibration(String calID)
    {
        System.out.println("##### setCurrentCalibration()");
        try{
            // Sleep 50[ms].
            sleepFor(50);
            synchronized(noticeClient){
                if(!calSpace.setCurrent(calID)){
                    // Send an error message if specified calibration 
                    // data does not exist.
                    noticeClient.errorMessageNotice
                        (toByteString("The data of specified ID cannot "+
                                      "be confirmed."+"[ID:"+calID+"]"));
                }else{ noticeClient.errorMessageNotice
                           (toByteString("OK")); }
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Calibration data is added.
     */
    public void addCalibrationData(String calID, 
                                   HumanHandCalibrationData calData)
    {
        System.out.println("##### addCalibrationData()");
        try{
            // Sleep 50[ms].
            sleepFor(50);
            synchronized(noticeClient){
                if(!calSpace.addCalibrationData(
                       new CalibrationData(calID, handTypeGHM, calData))){
                    // Send an error message if Calibration data 
                    // cannot be added.
                    noticeClient.errorMessageNotice
                        (toByteString("Calibration Data cannot be added."+
                                      "[ID:"+calID+"]"));
                }else{
                        noticeClient.errorMessageNotice
                            (toByteString("OK"));
                    // Save calibration data to storage.
                    saveCalibrationData();
                }
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** 
     * Calibration data with specified ID is deleted.
     */
    public void removeCalibrationData(String calID)
    {
        System.out.println("##### removeCalibrationData()");
        try{ 
            // Sleep 50[ms].
            sleepFor(50);
            synchronized(noticeClient){
                if(calSpace.removeCalibrationData(calID) == null){
                    // Send an error message if calibration data 
                    // with specified ID does not exist.
                    noticeClient.errorMessageNotice
                        (toByteString("The data with specified ID does not "+
                                      "exist."+"[ID:"+calID+"]"));
                }else{
                    noticeClient.errorMessageNotice
                        (toByteString("OK"));
                    // Save calibration data to storage.
                    saveCalibrationData();
                }
            }
        }catch(Exception e){
            e.printStackTrace(System.out);
        }
    }
    /** A very short nap
     * @param time the amount of sleeping in millisecond
     */
    void sleepFor(long time)
    {
        try{
            // An interrupt only shortens the sleep; it is swallowed and the interrupt flag is not
            // restored.
            Thread.sleep(time); }
        catch(Exception e){ } 
    }
    // The Method converting a String into byte column, 
    // it returning it with hexadecimal mark.
    static String toByteString(String str)
    {
        // Uses the platform default charset; fromByteString decodes with the same default, so both
        // ends must agree.
        byte[] bytes = str.getBytes();
        String rStr = "";
        for(int i = 0 ; i < bytes.length ; i++){
            // Two digits per byte, e.g. byte 0x0A gives "0a", as fromByteString reads them.
            rStr += String.format("%02x", bytes[i] & 0xff);
        }
        return rStr;
    }
    // The Method disassembling byte column expressed as the hexadecimal mark, 
    // it returning it as String. 
    static String fromByteString(String str)
    {
        // Reads the input two hex digits at a time; an odd trailing character is ignored, and a
        // non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[str.length()/2];
        for(int i = 0 ; i < bytes.length ; i++){
            bytes[i] = (byte) Integer.parseInt(
                str.substring(i*2,i*2+2), 16);
        }
        return new String(bytes);
    }
    // Sends device data while the lease is valid, then sleeps for the dormant period.
    private void doLoop()
    {
        boolean first = true;
        while(true){
            Date current = new Date();
            // The lease is checked once per data interval, so sending can stop up to one interval
            // (50 ms) after expiryDate passes; willUse calls from the servant thread push
            // expiryDate forward and keep this inner loop running.
            while(current.before(expiryDate)){
                // Devices are reconnected on the first pass after each dormant period, because
                // first is reset to true whenever the lease expires.
                if(first){ System.out.println("Connection to Device");
                           glove.connect(); tracker.connect(); 
                           rcv.connect(); }
                first = false;
                try{
                    Thread.sleep(dataIntervalInMilliSecond);
                }catch(Exception e){
                    e.printStackTrace(System.out); }
                synchronized(noticeClient){
                    // Get current device data.
                    getHumanHandDeviceData(); 
                    // Send current device data if device data was changed.
                    if(isChangedData(humanHandDeviceData)){
                        noticeClient.humanHandDeviceDataNotice
                            (humanHandDeviceData);
                    }
                }
                current = new Date();
            } 
            first = true;
            try{
                // While no lease is held, the loop only wakes every dormant period (1000 ms) to
                // check whether willUse has renewed expiryDate.
                Thread.sleep(dormantPeriodInMilliSecond);
            }catch(InterruptedException ex){ }
        }
    }
    // Setup DeviceData for initial.
    private HumanHandDeviceData setupDeviceData()
    {
        // Every matrix and array is preallocated once, and getHumanHandDeviceData writes into them
        // in place on each cycle.
        Matrix4f hTr  = new Matrix4f(new float[4][4], false);
        Matrix4f[] jntTrs = new Matrix4f[15];
        for(int i = 0 ; i < jntTrs.length ; i++){
            jntTrs[i] = new Matrix4f(new float[4][4], false);
        } 
        return new HumanHandDeviceData(0, hTr, jntTrs,
                                       new float[22], new double[6]);
    }
    // Setup CalibrationData for initial.
    private HumanHandCalibrationData setupCalibrationData()
    {
        // The 5x5x5 point grids must be fully populated, since the calibration data copies into
        // existing elements rather than allocating them.
        org.sytevan.deviceIO.IO.Point3f[][][] sPnt = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
        org.sytevan.deviceIO.IO.Point3f[][][] mPnt = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
        int i = 0, j = 0, k = 0;
        for(i = 0 ; i < 5 ; i++){
            for(j = 0 ; j < 5 ; j++){
                for(k = 0 ; k < 5 ; k++){
                    sPnt[i][j][k] =
                        new org.sytevan.deviceIO.IO.Point3f(0, 0, 0, false);
                    mPnt[i][j][k] =
                        new org.sytevan.deviceIO.IO.Point3f(0, 0, 0, false);
                }
            }
        }
        float[] gloveAngleOffset = new float[22];
        float[] gloveAngleGain   = new float[22];
        for(i = 0 ; i < 22 ; i++){
            // Offsets start at Float.MAX_VALUE and gains at 0 so the object is only a container
            // that calData.getHumanHandCalibrationData fills in.
            gloveAngleOffset[i] = Float.MAX_VALUE;
            gloveAngleGain[i]   = (float)0.0; }
        return new HumanHandCalibrationData(0,
                                            0,
                                            0,
                                            sPnt, mPnt,
                                            gloveAngleOffset, gloveAngleGain,
                                            new float[22], new float[22], new float[22]);
    }
    // Obtain and set the data of a glove.
    int debugCnt = 0;
    private void getHumanHandDeviceData()
    {
        hand.update(); // Obtain data and update the animation model.
        humanHandDeviceData.handType = handTypeGHM; // Get Hand Type   
        glove.getDatas(gloveAngleD); // Get value of gloveAngle(Raw Data).
        
        // Set(Copy) resampled values to humanHandDeviceData.
        for(int i = 0 ; i < 22 ; i++){
            // Only 22 entries are copied; gloveAngleD, gloveAngle and the other per-sensor arrays
            // are all sized 22 and must stay in step.
            humanHandDeviceData.gloveAngle[i] = (float) gloveAngleD[i];
        }
        
        // Commentary for debug.
        debugCnt = 1;
        // Because debugCnt is set to 1 just above, 1 % 50 is never 0, so this dump block is never
        // reached; debugCnt is never incremented anywhere in the class.
        if((debugCnt%(50)) == 0){
            System.out.println(" ");
            for(int i = 0 ; i < 22 ; i++){
                System.out.println("    "+((float)gloveAngleD[i])+"f,");
            }
        }
        
        // Only elements 0..2 of the six tracker values are used, as the position; elements 3..5
        // are read but not copied here.
        rcv.getRawDatas(rcvDataD); // Obtain Raw Data of the Tracker
        rcvPosSrc.x = (float)rcvDataD[0]; // set x
        rcvPosSrc.y = (float)rcvDataD[1]; // set y
        rcvPosSrc.z = (float)rcvDataD[2]; // set z
        
        // Obtain Hand Transform.
        VhtTransform3D palmTrans = hand.getVisualGeometry().getPalm().getFastXform();
        double[] palmTr = palmTrans.getTransform();
        
        // Set Hand Transform.
        matrix.set(palmTr);
           
	// Calibration
        if(calSpace.isEnabled()){
            // getCurrentCalibrationData() is dereferenced without a null check here, unlike
            // requestCurrentCalibrationID, so enabling calibration relies on a current entry
            // existing.
            calSpace.getCurrentCalibrationData().correct(rcvPosSrc, rcvPosDist);
           // The corrected tracker position replaces only the translation part; the rotation from
           // the palm transform is kept as is.
           translation.set(rcvPosDist);
        } else {
            translation.set(rcvPosSrc);
        }
        // setTranslation must come after matrix.set(palmTr), since set() overwrites the whole
        // matrix including the translation column.
        matrix.setTranslation(translation);

        // Set(Copy) resampled values to humanHandDeviceData.
        for(int i = 0 ; i < 4 ; i++){
            for(int j = 0 ; j < 4 ; j++){
                humanHandDeviceData.handTransform.m[i][j] = 
                    (float)(matrix.getElement(i, j));
            }
        }
        
        // Set Transform of Joint.
        int cnt = 0;
        // Five fingers times three phalanges fill jointTransform[0..14] in finger-major order,
        // e.g. finger 2, phalanx 1 lands at index 2*3+1 = 7; this must match the 15 matrices
        // allocated in setupDeviceData.
        for(int i = 0 ; i < 5 ; i++){
            VhtHumanFinger finger = hand.getFinger(i);
            for(int j = 0 ; j < 3 ; j++){
                VhtPhalanx phalanx = finger.getPhalanx(j);
                VhtTransform3D trans = phalanx.getTransform();
                double[] fingerTr = trans.getTransform();
                // Set(Copy) resampled values to humanHandDeviceData.
                matrix.set(fingerTr);
                for(int k = 0 ; k < 4 ; k++){
                    for(int m = 0 ; m < 4 ; m++){
                        humanHandDeviceData.jointTransform[cnt].m[k][m] =
                            (float)(matrix.getElement(k, m));
                    }
                }
                cnt++;
            }
        }
    }

    // Decides whether "data" should be sent to the client; currently always true.
    private boolean isChangedData(HumanHandDeviceData data)
    {
        // Always returns true, so doLoop sends data on every interval.
        return true;
    }
    // Save calibration data.
    private void saveCalibrationData() 
    {
        try{
            File file = new File(calSpaceFile);
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The whole CalibrationSpace is serialized, so the file can be read back only while
            // its class stays serialization-compatible.
            oos.writeObject(calSpace);
            oos.close();
            fos.close();
            System.out.println("DEBUG: Saving CalibrationData is Succeeded."+
                               "["+calSpaceFile+"]");
        }catch(IOException ioe){
            ioe.printStackTrace(System.out);
        }
    }
    private DiscoveryManager discovery         = null;
    private DeviceAddressManager 
        deviceAddressManager                   = null;
    private DeviceDescriptor deviceDescriptor  = null;
    private Properties deviceProperties          = new Properties();
   
    // Thread running the request servant.
    private Thread servantThread               = null; 
    
    // Expiry date which indicate lifetime of acquired resources.
    private Date expiryDate                      = new Date();

    // Initial period of holding resources.
    private long initialLeasePeriodInMilliSecond = 1000; 
    // Maximum period of holding resources.
    private long maximumLeasePeriodInMilliSecond = 30000;
    // Dormant period after lifetime of resources is expired.
    private long dormantPeriodInMilliSecond      = 1000;  
    // The transmission interval of device data.
    private long dataIntervalInMilliSecond       = 50;
    
    // Setting parameters specified from the command line
    private static String glovePort            = null;
    private static String gloveMgrHost         = null;
    private static String trackerPort          = null;
    private static String trackerMgrHost       = null;
    private static int handTypeGHM             = 0;
    private static String calSpaceFile         = null;
   
    // Device dependence object.
    private VhtTracker tracker                   = null;
    private Vht6DofDevice rcv                    = null;
    private VhtCyberGlove glove                  = null;
    private VhtHumanHand hand                    = null;
    private IDData idData                        = null;
    private HumanHandRawData humanHandRawData    = null;
    private HumanHandDeviceData humanHandDeviceData = null;
    private HumanHandDeviceNoticeClient noticeClient = null;
    private float[] lastGloveAngle               = new float[22];
    private double[] lastFeedback                = new double[6];
    private CalibrationSpace calSpace = null;
    
    // Object for work of each moment.
    private double[] gloveAngleD                  = new double[22];
    private double[] rcvDataD                     = new double[6];
    private Point3f rcvPosSrc = new Point3f();
    private Point3f rcvPosDist = new Point3f();
    private Matrix4d matrix = new Matrix4d();
    private Vector3d translation = new Vector3d();
    
    /**
     * The constructor
     */
    public HumanHandDeviceManager()
    {
        // Generate and set-up a client for notice. 
        noticeClient  = new HumanHandDeviceNoticeClient();
        humanHandRawData = new HumanHandRawData(new int[22]);
        humanHandDeviceData = setupDeviceData();
        idData = new IDData(0, 0, "");
        
        // Set-up for initial and gotten Parameter from user.
        if(gloveMgrHost == null){
            gloveMgrHost = "localhost";
        }
        if(trackerMgrHost == null){
            trackerMgrHost = "localhost";
        }
        if(glovePort == null){
            glovePort = "COM1";
        }
        if(trackerPort == null){
            trackerPort = "COM2";
        }
        if(calSpaceFile == null){
            calSpaceFile = "./DefaultCalibrationSpace";
        }
        // Generate Connection Objects.
        VhtIOConn gloveConn = new VhtIOConn(
            "cyberglove", gloveMgrHost, "12345", glovePort, "115200");
        VhtIOConn trackerConn = new VhtIOConn(
            "tracker", trackerMgrHost, "12345", trackerPort, "115200");
        // Generate Beans and Set-up Objects.
        glove   = new VhtCyberGlove(gloveConn);
        tracker = new VhtTracker(trackerConn);
        rcv   = tracker.getLogicalDevice(0);
        // A status of 1 is the only one accepted; any other status from either device ends the
        // process.
        if(glove.getConnectStatus() != 1 ||
           tracker.getConnectStatus() != 1){
            System.out.println("ERROR: Can not open VhtDevices.");
            System.exit(1);
        }
        // Generate Bean(HumanHandModel) and Set-up Objects.
        hand = new VhtHumanHand(glove, tracker, handTypeGHM);
        // Sleeping for the initialization of the Glove.
        try {Thread.sleep(1000); } catch(Exception e){  }
        
        // Set-up for Calibration.
        calSpace = null;
        // For getting persistent calibration data
        try {
            File file = new File(calSpaceFile);
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Any failure while loading, such as a missing file or a class mismatch, is silently
            // ignored, and a fresh space is created below.
            calSpace = (CalibrationSpace)ois.readObject();
            ois.close();
            fis.close();
            System.out.println("DEBUG: Loading CalibrationData is Succeeded."+"["+calSpaceFile+"]");
        } catch (Exception e) {
        }
        if(calSpace != null){
            // The glove reference is set again after loading, because the deserialized space holds
            // no live device connection.
            calSpace.setVhtGlove(handTypeGHM, glove);
        }else{
            calSpace = new CalibrationSpace(handTypeGHM, glove);
        }
    }
}
