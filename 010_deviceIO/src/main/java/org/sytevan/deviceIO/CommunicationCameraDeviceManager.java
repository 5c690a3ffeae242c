/*
 * Device-side server that drives a serial-attached EVID30 camera: remote requests arriving through
 * the inherited request servant become camera commands with fixed unit conversions, and a polling
 * loop reads the camera back and sends its state through a multicast notice client. main parses
 * the COM port, builds the properties, obtains a multicast address, initializes discovery, servant
 * and notice client, runs the servant on its own thread and then polls forever. Polling is
 * lease-driven: willUse pushes expiryDate forward and doLoop reads only until that date. Reads
 * from the loop and from requestCommunicationCameraDeviceData share this object's lock.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.sytevan.deviceIO.EVID30.EVID30;
import org.sytevan.deviceIO.EVID30.EVID30Exception;
import org.sytevan.deviceIO.IO.CommunicationCameraDeviceData;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.Vector2d;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.sytevan.deviceIO.serial.SerialDevice;

public class CommunicationCameraDeviceManager extends CommunicationCameraDeviceRequestServant
					  implements Runnable
{
    DiscoveryManager discovery = null;
    DeviceAddressManager deviceAddressManager = null;
    DeviceDescriptor deviceDescriptor = null;
    Properties deviceProperties = new Properties();
    Thread servantThread = null;
    /**
     * Lease end; it starts at construction time, so nothing is polled until willUse moves it
     * forward.
     */
    Date expiryDate = new Date();
    /**
     * main grants this initial lease; willUse caps any lease at the maximum below.
     */
    long initialLeasePeriodInMilliSecond = 1000;
    long maximumLeasePeriodInMilliSecond = 30000;
    long dormantPeriodInMilliSecond = 1000;
    long dataIntervalInMilliSecond = 50;

    EVID30 evid30;

    /**
     * Shared snapshot of the camera state, filled in place by getCommunicationCameraDeviceData and
     * sent by both notice paths.
     */
    CommunicationCameraDeviceData communicationCameraDeviceData;
    CommunicationCameraDeviceNoticeClient noticeClient = null;

    /**
     * Static so main can set it from the command line before the constructor opens the port.
     */
    static String comPort = "COM1";

    /**
     * Values from the previous read, compared by isChangedData; pan/tilt is kept as raw integer
     * positions, the others as converted doubles.
     */
    int[] lastPanTiltI = new int[2];
    double lastFocus;
    double lastZoom;
    double lastIris;
    boolean lastAFM;
    boolean lastAEM;

    static void printUsage() {
	System.out.println("Usage: CommunicationCameraDeviceManager [-port <COM port>]");
    }

	
    public static void main(String[] args) {

	// Only -port with a following value is accepted; -port as the last argument exits with status
	// 1 and any other argument with status 2.
	for (int i=0; i<args.length;i++) {
	    String arg = args[i];
	    if (arg.equalsIgnoreCase("-port")) {
		if (args.length>i+1)
		{
		    comPort = args[i+1];	
		    i++;
		}
		else {
		    printUsage();
		    System.exit(1);
		}
	    }
	    else {
		printUsage();
		System.exit(2);
	    }
	}

	// This TTL applies until the notice servant's initialize sets it again from MaximumHopCount.
	DeviceIOSocket.setTimeToLive(2);

	DeviceProperties properties = new DeviceProperties();

	properties.checkSystemAndSetProperty("DeviceType","CommunicationCamera");

	properties.checkSystemAndSetProperty("DeviceName","CommunicationCamera1");

	properties.checkSystemAndSetProperty("DeviceDescription","CommunicationCamera device");

	properties.checkSystemAndSetProperty("DeviceVendor","NIME");

	properties.checkSystemAndSetProperty("DeviceVersion","Version 1.0");

	properties.checkSystemAndSetProperty("MaximumHopCount","2");

	CommunicationCameraDeviceManager evid30DeviceManager =
	    new CommunicationCameraDeviceManager();

	String multicastAddress = null;

	try {
	    // The multicast address must be known first, because the later initialization reads it
	    // from DeviceMulticastIPAddress; a bad address range exits with status 3, an unknown host
	    // with 4.
	    multicastAddress = evid30DeviceManager.initializeDeviceAddressManager(properties);
	}
	catch (AddressFormatException ex){
	    System.err.println("Multicast Address Range Format Error");
	    System.exit(3);
	}
	catch (UnknownHostException ex){
	    System.err.println("UnknownHostException" + ex);
	    System.exit(4);
	}

	properties.checkSystemAndSetProperty("DeviceMulticastIPAddress",multicastAddress);

	evid30DeviceManager.initializeDiscoveryManager(properties);

	// Sets up the request servant's ORB and the notice client; must precede starting the servant
	// thread, whose run uses that ORB.
	evid30DeviceManager.initialize(properties);

	evid30DeviceManager.servantThread =
	    new Thread(evid30DeviceManager);
	evid30DeviceManager.servantThread.start();

	// Opens a 1000 ms lease so the loop starts polling at once.
	evid30DeviceManager.willUse(evid30DeviceManager.initialLeasePeriodInMilliSecond);

	evid30DeviceManager.doLoop();
    }
    
    public CommunicationCameraDeviceManager() {

	// Starting snapshot: zero pan/tilt, focus, zoom and iris with both auto modes on.
	communicationCameraDeviceData = new CommunicationCameraDeviceData(
	    new Vector2d(0.0,0.0,false),
	    0.0,
	    0.0,
	    0.0,
	    true,
	    true);
	noticeClient = new CommunicationCameraDeviceNoticeClient();

	// Configures the serial port named by comPort; a configuration failure is only printed and
	// construction continues.
	evid30 = new EVID30(false);
	((SerialDevice)evid30).setPort(comPort);
	try {
	    evid30.config();
	}
	catch (Exception e) {
	    e.printStackTrace(System.out);
	}
	evid30.setCamPower(1,6);
    }

    public void run() {
	super.startServant();
    }

    /**
     * Never returns; while the lease is valid it reads the camera every dataIntervalInMilliSecond
     * and sends a notice only when isChangedData reports a change, and after expiry it sleeps
     * dormantPeriodInMilliSecond and checks again, so a later willUse resumes polling within about
     * a second.
     */
    void doLoop() {
	    for (;;) {
		    Date current;
		    current = new Date();
		    while(current.before(expiryDate)) {
			try {
			    Thread.sleep(dataIntervalInMilliSecond);
			}
			catch (Exception e) {
			    e.printStackTrace(System.out);
			}
			// Same monitor as requestCommunicationCameraDeviceData, so a remote request cannot
			// interleave with this read-compare-send sequence.
			synchronized (this) {
		        getCommunicationCameraDeviceData();
		        if (isChangedData())
		        noticeClient.communicationCameraDeviceDataNotice(communicationCameraDeviceData);
			}
			current = new Date();
		    }
		try {
		    Thread.sleep(dormantPeriodInMilliSecond);
		}
		catch (InterruptedException e) {
		}
	    }
    }

    public String initializeDeviceAddressManager(DeviceProperties properties)
	throws UnknownHostException,
	       AddressFormatException
    {

	deviceAddressManager = new DeviceAddressManager();
	deviceAddressManager.initialize(properties);
	return deviceAddressManager.deviceAddressInfo.multicastAddress;
    }

    public void initializeDiscoveryManager(DeviceProperties properties) {
	DiscoveryManager discovery = new DiscoveryManager();
	discovery.initialize(properties);
    }

    public void initialize(DeviceProperties properties) {
	deviceProperties = properties;
	super.initialize(properties);
	noticeClient.initialize(properties);
    }

    /**
     * The lease starts now and is clipped: a request for 60000 ms sets expiryDate to now plus
     * 30000 ms, one for 500 ms to now plus 500 ms.
     */
    public void willUse(long leasePeriodInMilliSecond){
	Date current = new Date();
	expiryDate.setTime(current.getTime()+Math.min(leasePeriodInMilliSecond,maximumLeasePeriodInMilliSecond));
    }

    /**
     * Only updates the in-memory properties that requestProperty answers from; no camera command
     * is sent.
     */
    public void setProperty(String propertyName, String propertyValue){
	deviceProperties.setProperty(propertyName, propertyValue);
    }

    /**
     * Request property notice servant to notice the current value of
     * specified property.
     */
    public void requestProperty(String propertyName){
	// Get property value specified propertyName
	String propertyValue = deviceProperties.getProperty(propertyName);
	// Notice to the notice client with the specified property name and its value.
	noticeClient.propertyNotice(propertyName, propertyValue);
    }

    /**
     * Answers a remote request with a fresh read and sends the notice even when nothing changed;
     * the read also refreshes the last* values, so the next loop pass compares against it.
     */
    public synchronized void requestCommunicationCameraDeviceData(){
	getCommunicationCameraDeviceData();
	noticeClient.communicationCameraDeviceDataNotice(communicationCameraDeviceData);
    }

    public void setPanTilt(Vector2d panTilt) {
	// Radians become degrees scaled by 8.8 for pan and 12 for tilt, truncated toward zero; pan 0.5
	// rad is 28.65 degrees and becomes position 252.
	evid30.setPanTiltDriveAbsPos(1,24,20,(int)(Math.toDegrees(panTilt.x)*8.8),(int)(Math.toDegrees(panTilt.y)*12));
    }

    public void addPanTilt(Vector2d panTilt) {
	// Same conversion as setPanTilt, but the camera moves by the offset instead of to it.
	evid30.setPanTiltDriveRelPos(1,24,20,(int)(Math.toDegrees(panTilt.x)*8.8),(int)(Math.toDegrees(panTilt.y)*12));
    }

    public void resetPanTilt() {
	evid30.setPanTiltDriveHome(1);
    }

    public void setFocus(double focus) {
	// Focus maps linearly onto positions from 4096 upward; 0.5 gives 18431 + 4096 = 22527, the
	// inverse of the read conversion.
	evid30.setCamFocusDirect(1,(int)(focus*36863)+4096);
    }

    public void setZoom(double zoom) {
	// Zoom 1.0 gives position 1023 and 0.5 gives 511.
	evid30.setCamZoomDirect(1,(int)(zoom*1023));
    }

    public void setIris(double iris) {
	// Scales iris to steps 0 to 17 and clamps: 0.5 gives 8.5, truncated to 8; 2.0 gives 34,
	// clamped to 17; -0.1 gives -1, clamped to 0.
	int ir = (int)(iris*17);
	int dp;
	switch(ir){
	case 0: dp = 0; break;
	case 1: dp = 1; break;
	case 2: dp = 2; break;
	case 3: dp = 3; break;
	case 4: dp = 4; break;
	case 5: dp = 5; break;
	case 6: dp = 6; break;
	case 7: dp = 7; break;
	case 8: dp = 8; break;
	case 9: dp = 9; break;
	case 10: dp = 10; break;
	case 11: dp = 11; break;
	case 12: dp = 12; break;
	case 13: dp = 13; break;
	case 14: dp = 14; break;
	case 15: dp = 15; break;
	case 16: dp = 16; break;
	case 17: dp = 17; break;
	default:
	    if(ir>17)
		dp = 17;
	    else
		dp = 0;
	}
	evid30.setCamIrisDirect(1,dp);
    }

    public void setAutoFocusOn(boolean flag) {
	if (flag==true)
	    evid30.setCamFocusAF(1,6);
	else
	    evid30.setCamFocusAF(1,7);
    }

    public void setAutoExposureOn(boolean flag) {
	if (flag==true)
	    evid30.setCamAEFullAuto(1);
	else
	    evid30.setCamAEManual(1);
    }

    /**
     * Reads each value from camera 1 into the shared snapshot, first saving each field's previous
     * value into its last* copy for isChangedData. An EVID30Exception is swallowed, so fields read
     * before the failure hold new values and the rest keep their old ones.
     */
    void getCommunicationCameraDeviceData() {
	try {
	    int[] panTiltI = new int[2];
	    evid30.getPanTiltPos(1,panTiltI);
	    // The change flag is reset before each read and set if either raw axis differs from
	    // lastPanTiltI.
	    communicationCameraDeviceData.panTilt.changed = false;
	    for (int i=0; i<panTiltI.length; i++){
		if (lastPanTiltI[i]!=panTiltI[i]) {
		    lastPanTiltI[i]=panTiltI[i];
		    communicationCameraDeviceData.panTilt.changed = true;
		}
	    }
	    // Inverse of setPanTilt: raw pan 252 gives 252 / 8.8 = 28.64 degrees, about 0.4998 rad.
	    communicationCameraDeviceData.panTilt.x = Math.toRadians(panTiltI[0]/8.8);
	    communicationCameraDeviceData.panTilt.y = Math.toRadians(panTiltI[1]/12.);

	    lastFocus = communicationCameraDeviceData.focus;
	    int focusPos = evid30.getCamFocusPos(1);
	    communicationCameraDeviceData.focus = ((double)(focusPos-4096))/36863.;

	    lastZoom = communicationCameraDeviceData.zoom;
	    int zoomPos = evid30.getCamZoomPos(1);
	    communicationCameraDeviceData.zoom = ((double)zoomPos)/1023;

	    lastIris = communicationCameraDeviceData.iris;
	    int irisPos = evid30.getCamIrisPos(1);
	    int ir;
	    // Raw iris 0 to 17 is kept as is and any other value is treated as 17, so iris always ends
	    // up between 0 and 1.
	    switch(irisPos){
	    case 0: ir = 0; break;
	    case 1: ir = 1; break;
	    case 2: ir = 2; break;
	    case 3: ir = 3; break;
	    case 4: ir = 4; break;
	    case 5: ir = 5; break;
	    case 6: ir = 6; break;
	    case 7: ir = 7; break;
	    case 8: ir = 8; break;
	    case 9: ir = 9; break;
	    case 10: ir = 10; break;
	    case 11: ir = 11; break;
	    case 12: ir = 12; break;
	    case 13: ir = 13; break;
	    case 14: ir = 14; break;
	    case 15: ir = 15; break;
	    case 16: ir = 16; break;
	    case 17: ir = 17; break;
	    default: ir = 17;
	    }
	    communicationCameraDeviceData.iris = ((double)ir)/17;
	    
	    lastAFM = communicationCameraDeviceData.autoFocus;
	    communicationCameraDeviceData.autoFocus = evid30.getCamFocusAFMode(1);

	    lastAEM = communicationCameraDeviceData.autoExposure;
	    // Mode 0 maps to true and 3 to false; any other mode leaves the previous flag unchanged.
	    if(evid30.getCamAEMode(1)==0)
		communicationCameraDeviceData.autoExposure = true;
	    else if(evid30.getCamAEMode(1)==3)
		communicationCameraDeviceData.autoExposure = false;
	}
	catch (EVID30Exception e) {
	}
    }

    /**
     * True when any value differs from the previous read; exact double comparison works because
     * each field comes from the same integer conversion, so an unchanged raw value gives an
     * identical double.
     */
    boolean isChangedData() {
	return (
	    (communicationCameraDeviceData.panTilt.changed) ||
	    ((lastFocus!=communicationCameraDeviceData.focus)) ||
	    ((lastZoom!=communicationCameraDeviceData.zoom)) ||
	    ((lastIris!=communicationCameraDeviceData.iris)) ||
	    ((lastAFM!=communicationCameraDeviceData.autoFocus)) ||
	    ((lastAEM!=communicationCameraDeviceData.autoExposure)));
    }
}
