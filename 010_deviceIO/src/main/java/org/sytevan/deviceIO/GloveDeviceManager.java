/*
 * Serves a CyberGlove as a network device. main reads options into static fields. The constructor
 * opens the glove, builds a VhtHumanHand, loads or creates serialized calibrations and prepares
 * the palm matrices. main then sets up addressing, discovery and a servant thread, and runs
 * doLoop, which polls the glove while the lease from willUse is unexpired and pushes
 * GloveDeviceData through noticeClient. Most request and set methods reply through noticeClient
 * while holding its lock, which doLoop also holds while it rewrites the shared gloveDeviceData and
 * matrix. Text replies are hex-encoded by toByteString.
 */
package org.sytevan.deviceIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import org.sytevan.deviceIO.DoF6.fastrak.VhtTracker;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.GloveCalibrationData;
import org.sytevan.deviceIO.IO.GloveDeviceData;
import org.sytevan.deviceIO.IO.GloveFeedbackData;
import org.sytevan.deviceIO.IO.GloveRawData;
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
 * One instance is built by main after option parsing, because the constructor only fills in static
 * settings that are still null.
 */
public final class GloveDeviceManager extends GloveDeviceRequestServant implements Runnable {
        
    /**
     * Four 22-entry default tables, for the right and left hands, hold gain and offset values. In
     * all four, the entries at indices 7, 11, 15 and 19 are -100, the same positions where
     * GLOVE_SENSOR_MAP has an empty row.
     */
    public static final float[] DEFAULT_R_GAIN = {
        0.01349f, 0.01145f, 0.01427f, 0.00675f, 0.016f,   0.01522f, 0.00596f, -100.0f,
        0.0171f,  0.01741f, 0.00737f,-100.0f,   0.01929f, 0.01678f, 0.00737f, -100.0f,
        0.01569f, 0.01757f, 0.00988f,-100.0f,   0.0091f,  0.01114f
    };
    public static final int[] DEFAULT_R_OFFSET = {
        32,  101, 114, 91, 96,  87, 45, -100,
        91,  74,  61, -100, 96, 71, 53, -100,
        87,  70, 81, -100, 71,  136
    };
    public static final float[] DEFAULT_L_GAIN = {
        0.01475f, 0.01208f, 0.01271f, 0.00627f, 0.01616f, 0.01459f, 0.00753f, -100,
        0.01773f, 0.01584f, 0.01051f, -100,     0.01757f, 0.01788f, 0.01051f, -100,
        0.0149f,  0.01945f, 0.00988f, -100,     0.0091f,  0.01616f
    };
    public static final int[] DEFAULT_L_OFFSET = {
        47,  114, 109, 103, 84, 64, 65, -100,
        81,  69,  91,  -100, 87, 68, 81, -100,
        89,  68,  101, -100, 71, 147
    };
    /**
     * Maps each of the 22 sensor slots to a pair of indices. Slots 7, 11, 15 and 19 are empty
     * arrays, so reading element 0 of any row needs a length check first. The last row, (5, 1), is
     * the pair getGloveDeviceData passes to glove.getAngle.
     */
    public static final int[][] GLOVE_SENSOR_MAP = {
        { 0, 0 }, { 0, 1 }, { 0, 2 }, { 0, 3 },
        { 1, 0 }, { 1, 1 }, { 1, 2 }, { },
        { 2, 0 }, { 2, 1 }, { 2, 2 }, { },
        { 3, 0 }, { 3, 1 }, { 3, 2 }, { },
        { 4, 0 }, { 4, 1 }, { 4, 2 }, { },
        { 5, 0 }, { 5, 1 }
    };
    
    private DiscoveryManager discovery = null;
    private DeviceAddressManager deviceAddressManager = null;
    private DeviceDescriptor deviceDescriptor = null;
    private Properties deviceProperties = new Properties();
    private Thread servantThread = null;
    /**
     * expiryDate starts at construction time, so doLoop stays dormant until willUse moves it
     * forward.
     */
    private java.util.Date expiryDate = new java.util.Date();
    /**
     * Lease lengths are in milliseconds. main grants the initial 1000 ms, and willUse caps any
     * request at 300 * 100 = 30000 ms.
     */
    private long initialLeasePeriodInMilliSecond = 1000;
    private long maximumLeasePeriodInMilliSecond = 300 * 100;
    /**
     * While the lease has expired, doLoop sleeps dormantPeriod between checks; while it is active,
     * it sleeps dataInterval between glove reads.
     */
    private long dormantPeriodInMilliSecond = 1000;
    private long dataIntervalInMilliSecond = 30;
    
    /**
     * These are static so main can set them from the command line before the constructor runs. The
     * constructor substitutes localhost, COM1 and ./DefaultGloveCalibration for any that are still
     * null.
     */
    private static String glovePort = null;
    private static String gloveMgrHost = null;
    // 0 = right hand, 1 = left hand
    private static int handTypeGHM = 0;
    private static String calFile = null;
    private VhtTracker tracker = null;
    private VhtCyberGlove glove = null;
    private VhtHumanHand hand = null;
    private IDData idData = null;
    /**
     * gloveRawData and gloveDeviceData are built once and refilled in place, so every notice is
     * passed the same objects.
     */
    private GloveRawData gloveRawData = null;
    private GloveDeviceData gloveDeviceData = null;
    private GloveDeviceNoticeClient noticeClient = null;
    private float[] lastGloveAngle = new float[22];
    private double[] lastFeedback = new double[6];
    private GloveCalibrations calibrations;
    /**
     * These are scratch buffers. gloveAngleD receives the 22 double angles from the glove, and
     * matrix holds each composed palm or joint transform before it is copied into float form.
     */
    private double[] gloveAngleD = new double[22];
    private Matrix4d matrix = new Matrix4d();
    /**
     * The palm matrices are static and built only when null. palmFlexAngMat is overwritten on
     * every getGloveDeviceData call.
     */
    private static Matrix4d palmOffsetMat = null;
    private static Matrix4d palmFlexAngMat = null;
    private static Matrix4d palmRotMat = null;
    private static String gloveName = "DefaultGlove";
    public GloveDeviceManager() {
        noticeClient = new GloveDeviceNoticeClient();
        // Holds 22 raw sensor slots, matching the 22-entry angle arrays.
        gloveRawData = new GloveRawData(new int[22]);
        gloveDeviceData = setupDeviceData();
        idData = new IDData(0, 0, "");
        if (gloveMgrHost == null) {
            gloveMgrHost = "localhost";
        }
        if (glovePort == null) {
            glovePort = "COM1";
        }
        if (calFile == null) {
            calFile = "./DefaultGloveCalibration";
        }
        // The connection parameters are passed as strings. The serial port comes from -glovePort
        // or defaults to COM1.
        VhtIOConn gloveConn = new VhtIOConn("cyberglove", gloveMgrHost, "12345", glovePort, "115200");
        glove = new VhtCyberGlove(gloveConn);
        tracker = new VhtTracker();
        // Any connect status other than 1 ends the process with exit code 1 before the hand or the
        // calibrations are built.
        if (glove.getConnectStatus() != 1) {
            System.out.println("ERROR: Can not open VhtCyberGlove.");
            System.exit(1);
        }
        hand = new VhtHumanHand(glove, tracker, handTypeGHM);
        try {Thread.sleep(1000);} catch (Exception ex) {}
        calibrations = null;
        // Any failure to read or cast the calibration file, including a missing file, is ignored
        // and leaves calibrations null.
        try {
            File file = new File(calFile);
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            calibrations = (GloveCalibrations)ois.readObject();
            ois.close();
            fis.close();
            System.out.println("DEBUG: Loading Calibration data is Succeeded.[" + calFile + "]");
        } catch (Exception e) {
        }
        // A loaded object is given the current hand type and the live glove through setVhtGlove.
        // Otherwise a new GloveCalibrations is built from the same two values.
        if (calibrations != null) {
            calibrations.setVhtGlove(handTypeGHM, glove);
        } else {
            calibrations = new GloveCalibrations(handTypeGHM, glove);
        }
        if (palmOffsetMat == null) {
            palmOffsetMat = new Matrix4d();
            palmOffsetMat.setIdentity();
            // The palm offset is a pure translation of (0, 8, -5), with no rotation.
            palmOffsetMat.setTranslation(new Vector3d(0.0, 8.0, -5.0));
        }
        if (palmFlexAngMat == null) {
            palmFlexAngMat = new Matrix4d();
            palmFlexAngMat.setIdentity();
        }
        // mul sets palmRotMat to palmRotMat * tmpmat. The result is a half turn about Y, applied
        // to a point first, followed by a quarter turn about the -Z axis.
        if (palmRotMat == null) {
            Matrix4d tmpmat = new Matrix4d();
            tmpmat.set(new AxisAngle4d(new Vector3d(0.0, 1.0, 0.0), Math.PI));
            palmRotMat = new Matrix4d();
            palmRotMat.set(new AxisAngle4d(new Vector3d(0.0, 0.0, -1.0), Math.PI / 2.0));
            palmRotMat.mul(tmpmat);
        }
    }
    /**
     * Runs on servantThread, so the superclass servant works alongside doLoop on the main thread.
     */
    public void run() {
        super.startServant();
    }
    
    /**
     * Must run before initializeDiscoveryManager and initialize, because main copies the returned
     * multicast address into the properties those two receive.
     */
    public String initializeDeviceAddressManager(DeviceProperties deviceProperties)
    throws UnknownHostException, AddressFormatException {
        deviceAddressManager = new DeviceAddressManager();
        deviceAddressManager.initialize(deviceProperties);
        return deviceAddressManager.deviceAddressInfo.multicastAddress;
    }
    
    public void initializeDiscoveryManager(DeviceProperties deviceProperties)  {
        DiscoveryManager discoveryManager = new DiscoveryManager();
        discoveryManager.initialize(deviceProperties);
    }
    
    /**
     * Keeps the properties for setProperty and requestProperty, then passes them to the superclass
     * and to noticeClient.
     */
    public void initialize(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
        super.initialize(deviceProperties);
        noticeClient.initialize(deviceProperties);
    }
 
    /**
     * Sets expiryDate to now plus the lease, capped at maximumLeasePeriod. A 1000 ms request
     * expires one second out, while a 60000 ms request is cut to 30000 ms. A negative lease puts
     * expiryDate in the past, so doLoop stays dormant.
     */
    public void willUse(long leasePeriodInMilliSecond) {
        try {
            java.util.Date current = new java.util.Date();
            expiryDate.setTime(current.getTime() + 
            Math.min(leasePeriodInMilliSecond, maximumLeasePeriodInMilliSecond));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void setProperty(String propertyName, String propertyValue) {
        deviceProperties.setProperty(propertyName, propertyValue);
    }
    
    /**
     * A property that is not set is looked up as null, and that null is sent in the notice.
     */
    public void requestProperty(String propertyName) {
        sleepFor(50);
        String propertyValue = deviceProperties.getProperty(propertyName);
        synchronized (noticeClient) {
            noticeClient.propertyNotice(propertyName, propertyValue);
        }
    }
    
    /**
     * Reads fresh glove data and sends it inside one lock, so doLoop cannot rewrite
     * gloveDeviceData between the read and the send.
     */
    public void requestGloveDeviceData() {
        System.out.println("##### requestGloveDeviceData()");
        try {
            synchronized (noticeClient) {
                getGloveDeviceData();
                noticeClient.gloveDeviceDataNotice(gloveDeviceData);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void requestHandType() {
        System.out.println("##### requestHandType()");
        try {
            sleepFor(50);
            synchronized (noticeClient) {
                noticeClient.handTypeNotice(handTypeGHM);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void requestCalibrationEnabled() {
        System.out.println("##### requestCalibrationEnabled()");
        try {
            sleepFor(50);
            synchronized (noticeClient) {
                noticeClient.calibrationEnabledNotice(calibrations.isEnabled());
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void requestCurrentCalibrationID() {
        System.out.println("##### requestCurrentCalibrationID()");
        try {
            sleepFor(50);
            String calID = null;
            // The current calibration is null when none has been chosen. In that case the reply is
            // a hex-encoded error message instead of an ID.
            GloveCalibration curCal = calibrations.getCurrentGloveCalibration();
            synchronized (noticeClient) {
                if (curCal != null) {
                    calID = curCal.getID();
                    noticeClient.currentCalibrationIDNotice(calID);
                    System.out.println("##### GLOVE:: current cal = " + calID);
                } else {
                    noticeClient.errorMessageNotice(toByteString("There is no calibration data chosen."));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void requestCalibrationData(String calID) {
        System.out.println("##### requestCalibrationData()");
        try {
            sleepFor(50);
            GloveCalibration cal = calibrations.getGloveCalibration(calID);
            // The data object starts with every offset at Float.MAX_VALUE and every gain at 0, and
            // is then passed to cal.getCalibrationData. An unknown calID gets only an error
            // message.
            GloveCalibrationData calData = setupCalibrationData();
            synchronized (noticeClient) {
                if (cal != null) {
                    cal.getCalibrationData(calData);
                    noticeClient.calibrationDataNotice(calID, calData);
                } else {
                    noticeClient.errorMessageNotice(toByteString("The calibration data corresponding to ID does not exist."));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void requestRawData() {
        System.out.println("##### requestRawData()");
        try {
            sleepFor(50);
            // Fills gloveRawData's array in place before the lock is taken, then sends the whole
            // object.
            calibrations.getCurrentGloveRawData(gloveRawData.gloveAngleRawData);
            synchronized (noticeClient) {
                noticeClient.rawDataNotice(gloveRawData);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    /**
     * Sends one notice per calibration, reusing idData with the total count, the zero-based index
     * and the hex-encoded ID. With 3 calibrations the client gets indices 0, 1 and 2, each with
     * count 3. The lock is taken separately for each entry, so other notices can fall between
     * entries.
     */
    public void enumerateCalibrationIDData() {
        System.out.println("##### enumerateCalibrationIDData()");
        try {
            sleepFor(50);
            int numOfCal = calibrations.getNumOfGloveCalibration();
            // With no calibrations, only an error notice goes out.
            if (numOfCal == 0) {
                synchronized (noticeClient) {
                    noticeClient.errorMessageNotice(toByteString("One does not exist Calibration data."));
                }
                return;
            }
            for (int i = 0; i < numOfCal; i++) {
                idData.count = numOfCal;
                idData.index = i;
                idData.id = toByteString(calibrations.getGloveCalibration(i).getID());
                synchronized (noticeClient) {
                    noticeClient.calibrationIDDataNotice(idData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void setFeedback(GloveFeedbackData feedbackData) {
        noticeClient.errorMessageNotice(toByteString("A setup of feedback is not supported in this Implemented class."));
    }
    
    /**
     * Success and failure both reply through errorMessageNotice; on success the text is the
     * encoded form of OK.
     */
    public void setCalibrationEnabled(boolean enable) {
        System.out.println("##### setCalibrationEnabled(): " + (enable ? "Enabled" : "Disabled"));
        try {
            sleepFor(50);
            synchronized (noticeClient) {
                if (calibrations.setEnabled(enable) == false) {
                    noticeClient.errorMessageNotice(toByteString("Operation of a calibration cannot be set up effectively and invalid."));
                } else {
                    noticeClient.errorMessageNotice(toByteString("OK"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    public void setCurrentCalibration(String calID) {
        System.out.println("##### setCurrentCalibration()");
        try {
            sleepFor(50);
            synchronized (noticeClient) {
                if (calibrations.setCurrent(calID) == false) {
                    noticeClient.errorMessageNotice(toByteString("The data of specified ID cannot be confirmed.[ID:" + calID + "]"));
                } else {
                    noticeClient.errorMessageNotice(toByteString("OK"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    /**
     * On success the whole calibration set is rewritten to calFile before the lock is released. A
     * failed add leaves the file untouched.
     */
    public void addCalibration(String calID) {
        System.out.println("##### addCalibration()");
        try {
            sleepFor(50);
            synchronized (noticeClient) {
                if (calibrations.addGloveCalibration(new GloveCalibration(calID)) == false) {
                    noticeClient.errorMessageNotice(toByteString("Calibration cannot be added.[ID:" + calID + "]"));
                } else {
                    noticeClient.errorMessageNotice(toByteString("OK"));
                    saveCalibrationData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    /**
     * An unknown calID changes nothing and does not rewrite the file. A known one is updated,
     * acknowledged and then saved.
     */
    public void setCalibrationData(String calID, GloveCalibrationData calData) {
        System.out.println("##### setCalibrationData()");
        try {
            sleepFor(50);
            synchronized (noticeClient) {
                GloveCalibration cal = calibrations.getGloveCalibration(calID);
                if (cal != null) {
                    cal.setCalibrationData(calData);
                    noticeClient.errorMessageNotice(toByteString("OK"));
                    saveCalibrationData();
                } else {
                    noticeClient.errorMessageNotice(toByteString("Calibration Data cannot be set.[ID:" + calID + "]"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    
    /**
     * removeGloveCalibration signals a missing ID by returning null. The file is rewritten only
     * when an entry was removed.
     */
    public void removeCalibration(String calID) {
        System.out.println("##### removeCalibration()");
        try {
            sleepFor(50);
            synchronized (noticeClient) {
                if (calibrations.removeGloveCalibration(calID) == null) {
                    noticeClient.errorMessageNotice(toByteString("The calibration with specified ID does not exist.[ID:" + calID + "]"));
                } else {
                    noticeClient.errorMessageNotice(toByteString("OK"));
                    saveCalibrationData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    /**
     * Interruptions are ignored, so the pause can end early without the caller knowing.
     */
    void sleepFor(long time) {
        try {
            Thread.sleep(time); 
        } catch (Exception e) { }
    }
    /**
     * Encodes each byte of the platform-default encoding as two lowercase hex digits, so "OK"
     * becomes "4f4b".
     */
    static String toByteString(String str) {
        byte[] bytes = str.getBytes();
        String rStr = "";
        for (int i = 0; i < bytes.length; i++) {
            rStr += String.format("%02x", bytes[i] & 0xff);
        }
        return rStr;
    }
    /**
     * Reverses toByteString. Each pair of hex digits becomes one byte, decoded with the platform
     * default charset, so "4f4b" gives back "OK". An odd trailing character is ignored because the
     * length is halved, and a non-hex pair throws NumberFormatException.
     */
    static String fromByteString(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes);
    }
    /**
     * Never returns. The inner loop runs while the current time is before expiryDate. On the first
     * pass of each leased period it calls glove.connect, then every pass sleeps dataInterval and
     * rebuilds and sends the data, so the initial 1000 ms lease at 30 ms yields at most about 33
     * passes. When the lease lapses, first is reset so that the next lease reconnects, and the
     * thread sleeps dormantPeriod before checking again.
     */
    private void doLoop() {
        boolean first = true;
        while (true) {
            for (java.util.Date current = new java.util.Date();
            current.before(expiryDate) == true;
            current = new java.util.Date()) {
                if (first) {
                    System.out.println("Connection to Device");
                    glove.connect();
                }
                first = false;
                try {
                    Thread.sleep(dataIntervalInMilliSecond);
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
                synchronized (noticeClient) {
                    getGloveDeviceData();
                    if (isChangedData(gloveDeviceData)) {
                        noticeClient.gloveDeviceDataNotice(gloveDeviceData);
                    }
                }
            }
            first = true;
            try {
                Thread.sleep(dormantPeriodInMilliSecond);
            } catch (InterruptedException ex) {}
        }
    }
    /**
     * Allocates the reusable device data, all zeroed: one palm transform, 15 joint transforms (5
     * fingers times 3 phalanges, in the order getGloveDeviceData fills them), 22 angles and 6
     * doubles.
     */
    private GloveDeviceData setupDeviceData() {
        Matrix4f[] jntTrs = new Matrix4f[15];
        for (int i = 0; i < jntTrs.length; i++) {
            jntTrs[i] = new Matrix4f(new float[4][4], false);
        }
        return new GloveDeviceData(0, new Matrix4f(new float[4][4], false), jntTrs, new float[22], new double[6]);
    }
    private GloveCalibrationData setupCalibrationData() {
        float[] gloveAngleOffset = new float[22];
        float[] gloveAngleGain = new float[22];
        for (int i = 0; i < 22; i++) {
            gloveAngleOffset[i] = Float.MAX_VALUE;
            gloveAngleGain[i] = 0.0f;
        }
        return new GloveCalibrationData(gloveAngleOffset, gloveAngleGain);
    }
    /**
     * Updates the hand model before reading values, then copies the 22 glove angles into float
     * form.
     */
    private void getGloveDeviceData() {
        hand.update();
        gloveDeviceData.handType = handTypeGHM;
        glove.getDatas(gloveAngleD);
        for (int i = 0; i < 22; i++) {
            gloveDeviceData.gloveAngle[i] = (float)gloveAngleD[i];
        }
        // The palm transform is palmRotMat * flex * palmOffsetMat. A point is first shifted by (0,
        // 8, -5), then turned about X by the angle at glove pair (5, 1), then turned by the fixed
        // palm rotation.
        palmFlexAngMat.set(new AxisAngle4d(new Vector3d(1.0, 0.0, 0.0), glove.getAngle(5, 1)));
        matrix.set(palmRotMat);
        matrix.mul(palmFlexAngMat);
        matrix.mul(palmOffsetMat);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                gloveDeviceData.handTransform.m[i][j] = (float)matrix.getElement(i, j);
            }
        }
        // Each joint slot index is finger * 3 + phalanx, so finger 2, phalanx 1 lands in slot 7,
        // and the last slot is 14.
        int cnt = 0;
        for (int i = 0; i < 5; i++) {
            VhtHumanFinger finger = hand.getFinger(i);
            for (int j = 0; j < 3; j++) {
                VhtPhalanx phalanx = finger.getPhalanx(j);
                VhtTransform3D trans = phalanx.getTransform();
                // getTransform must yield at least 16 values, which Matrix4d.set reads in
                // row-major order.
                double[] fingerTr = trans.getTransform();
                // The single matrix field is reused as scratch for the palm and every joint, so
                // this method is not reentrant. Callers reach it from doLoop and from
                // requestGloveDeviceData, both holding the noticeClient lock.
                matrix.set(fingerTr);
                for (int k = 0; k < 4; k++) {
                    for (int m = 0; m < 4; m++) {
                        gloveDeviceData.jointTransform[cnt].m[k][m] = (float)matrix.getElement(k, m);
                    }
                }
                cnt++;
            }
        }
    }
    private boolean isChangedData(GloveDeviceData data) {
        return true;
    }
    /**
     * Overwrites calFile with the whole serialized calibration set. An IOException is only
     * printed, after the caller has already sent OK.
     */
    private void saveCalibrationData() {
        try {
            File file = new File(calFile);
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(calibrations);
            oos.close();
            fos.close();
            System.out.println("DEBUG: Saving Calibration data is Succeeded.[" + calFile + "]");
        } catch (IOException ioe) {
            ioe.printStackTrace(System.out);
        }
    }
    static void printUsage() {
        System.out.println("Usage: GloveDeviceManager [-gloveMgrHost <IP address>]\n" +
        "		[-glovePort <COM port>]\n" +
        "		[-gloveName <name>]\n" +
        "		[-calibrationFile < File path >]" +
        "[-left][-right]"
        );
    }             
    /**
     * Options are matched case-insensitively. A value option followed by nothing, or by another
     * word starting with a dash, prints usage and exits with a code from 1 to 4 depending on the
     * option; any unknown option exits with 5. -left and -right may repeat, and the last one wins.
     */
    public static void main(String[] args) {
        /*
         -------------------------------
         Examining the options
         -------------------------------
         **/
        for (int i = 0; i < args.length; i++) {
            String opt = args[i];
            if (opt.equalsIgnoreCase("-glovePort")) {
                if (args.length > (i+1) && !(args[i+1].startsWith("-"))) {
                    glovePort = args[++i];
                    continue;
                } else {
                    printUsage();
                    System.exit(1);
                }
            } else if (opt.equalsIgnoreCase("-gloveMgrHost")) {
                if (args.length > (i+1) && !(args[i+1].startsWith("-"))) {
                    gloveMgrHost = args[++i];
                    continue;
                } else {
                    printUsage();
                    System.exit(2);
                }
            } else if (opt.equalsIgnoreCase("-name")) {
                if (args.length > (i+1) && !(args[i+1].startsWith("-"))) {
                    gloveName = args[++i];
                    continue;
                } else {
                    printUsage();
                    System.exit(3);
                }
            } else if (opt.equalsIgnoreCase("-left")) {
                handTypeGHM = 1;
                continue;
            } else if (opt.equalsIgnoreCase("-right")) {
                handTypeGHM = 0;
                continue;
            } else if (opt.equalsIgnoreCase("-calibrationFile")) {
                if (args.length > (i+1) && !(args[i+1].startsWith("-"))) {
                    calFile = args[++i];
                    continue;
                } else {
                    printUsage();
                    System.exit(4);
                }
            } else {
                printUsage();
                System.exit(5);
            }
        }
        DeviceIOSocket.setTimeToLive(2);
        DeviceProperties deviceProperties = new DeviceProperties();
        // The hand type parsed above sets DeviceType: Glove.Right for 0, Glove.Left for 1.
        if (handTypeGHM == 0) {
            deviceProperties.checkSystemAndSetProperty("DeviceType", "Glove.Right");
        } else if (handTypeGHM == 1) {
            deviceProperties.checkSystemAndSetProperty("DeviceType", "Glove.Left");
        }
        deviceProperties.checkSystemAndSetProperty("DeviceName", gloveName);
        deviceProperties.checkSystemAndSetProperty("DeviceDescription",
        "Glove device");
        deviceProperties.checkSystemAndSetProperty("DeviceVendor", "ExampleVendor");
        deviceProperties.checkSystemAndSetProperty("DeviceVersion", "Version 1.0");
        deviceProperties.checkSystemAndSetProperty("MaximumHopCount", "2");
        // Constructed only after the options are parsed, because the constructor reads the static
        // host, port, calibration file and hand type.
        GloveDeviceManager manager = new GloveDeviceManager();
        String multicastAddress = null;
        try {
            multicastAddress = manager.initializeDeviceAddressManager(deviceProperties);
        } catch (AddressFormatException afe) {
            System.err.println("Multicast Address Range Format Error");
            System.exit(10);
        } catch (UnknownHostException uhe) {
            System.err.println("UnknownHostException" + uhe);
            System.exit(11);
        }
        // The multicast address from the address manager must be in the properties before
        // discovery and initialize read them.
        deviceProperties.setProperty("DeviceMulticastIPAddress", multicastAddress);
        manager.initializeDiscoveryManager(deviceProperties);
        manager.initialize(deviceProperties);
        
        // The servant runs on its own thread. The main thread grants the initial one-second lease
        // and then stays in doLoop for the life of the process.
        manager.servantThread = new Thread(manager);
        manager.servantThread.start();
        System.out.println("\nGlove TYPE: " + deviceProperties.getProperty("DeviceType") +
        "\nGlove NAME: " + deviceProperties.getProperty("DeviceName") +
        "\nData Interval: " + manager.dataIntervalInMilliSecond + "\n");
        manager.willUse(manager.initialLeasePeriodInMilliSecond);
        manager.doLoop();
    }
}
