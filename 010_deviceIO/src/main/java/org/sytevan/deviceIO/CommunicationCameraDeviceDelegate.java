/*
 * Client-side proxy for one remote communication camera: pan/tilt, focus, zoom, iris and auto-mode
 * commands are forwarded to a request client, while notices coming back through the inherited
 * notice servant become listener callbacks. initialize must run before use: it sets up the servant
 * ORB, starts the servant on its own thread via run, then replaces the constructor's request
 * client with one initialized from the same properties. Device lookup goes through a separate
 * discovery delegate that only initializeDiscoveryDelegate creates.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.CommunicationCameraDeviceData;
import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.Vector2d;

public class CommunicationCameraDeviceDelegate extends CommunicationCameraDeviceNoticeServant
							  implements Runnable
{
    /**
     * Stays null until initializeDiscoveryDelegate runs, so both findDevice overloads need that
     * call first or they throw NullPointerException.
     */
    DiscoveryDelegate discovery = null;
    CommunicationCameraDeviceRequestClient requestClient = null;
    Thread servantThread = null;
    /**
     * Type string passed to every discovery lookup, so only devices of this type are selected.
     */
    String deviceType = "CommunicationCamera";

    /**
     * Each listener field holds whatever the multicaster add and remove calls return; null means
     * no listener, and the notice handlers then do nothing.
     */
    DeviceBaseEventListener deviceBaseEventListener = null;
    CommunicationCameraDeviceEventListener communicationCameraDeviceEventListener = null;

    public CommunicationCameraDeviceDelegate() {
	super();
	// Keeps the field non-null from the start; initialize replaces this client with one configured
	// from the device properties.
	requestClient = new CommunicationCameraDeviceRequestClient();
    }

    public void addDeviceBaseListener(DeviceBaseEventListener l) {
	deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener, l);
    }

    public void removeDeviceBaseListener(DeviceBaseEventListener l) {
	deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener,l);
    }

    public void addCommunicationCameraDeviceEventListener(CommunicationCameraDeviceEventListener l) {
	communicationCameraDeviceEventListener = IT3DExtEventMulticaster.add(communicationCameraDeviceEventListener,l);
    }

    public void removeCommunicationCameraDeviceEventListener(CommunicationCameraDeviceEventListener l) {
	communicationCameraDeviceEventListener = IT3DExtEventMulticaster.remove(communicationCameraDeviceEventListener,l);
    }

    public void willUse(long leasePeriodInMilliSecond) {
	requestClient.willUse(leasePeriodInMilliSecond);
    }

    public void requestProperty(String propertyName) {
	requestClient.requestProperty(propertyName);
    }

    public void setProperty(String propertyName, String propertyValue) {
	requestClient.setProperty(propertyName, propertyValue);
    }

    public void requestCommunicationCameraDeviceData(){
	requestClient.requestCommunicationCameraDeviceData();
    }

    public void setPanTilt(Vector2d panTilt) {
	requestClient.setPanTilt(panTilt);
    }

    public void setPanTilt(double pan, double tilt) {
	requestClient.setPanTilt(new Vector2d(pan,tilt,true));
    }

    public void addPanTilt(Vector2d panTilt) {
	requestClient.addPanTilt(panTilt);
    }

    public void addPanTilt(double pan, double tilt) {
	requestClient.addPanTilt(new Vector2d(pan,tilt,true));
    }

    public void resetPanTilt() {
	requestClient.resetPanTilt();
    }

    public void setFocus(double focus) {
	requestClient.setFocus(focus);
    }

    public void setZoom(double zoom) {
	requestClient.setZoom(zoom);
    }

    public void setIris(double iris) {
	requestClient.setIris(iris);
    }

    public void setAutoFocusOn(boolean flag) {
	requestClient.setAutoFocusOn(flag);
    }

    public void setAutoExposureOn(boolean flag) {
	requestClient.setAutoExposureOn(flag);
    }

    public void initialize(DeviceProperties properties) {
	// The superclass sets up the ORB first, because the servant thread started next calls
	// startServant, which uses that ORB.
	super.initialize(properties);

	servantThread = new Thread(this);
	servantThread.start();

	// Built after the servant thread is running, replacing the client created in the constructor.
	initializeCommunicationCameraDeviceRequestClient(properties);
    }

    public void initializeDiscoveryDelegate(DeviceProperties properties) {
	discovery = new DiscoveryDelegate();
	discovery.initialize(properties);
    }

    public void initializeCommunicationCameraDeviceRequestClient(DeviceProperties properties) {
	requestClient = new CommunicationCameraDeviceRequestClient();
	requestClient.initialize(properties);
    }

    public DeviceDescriptor[] findDevice(String name, int waitInMilliSecond) {
	DeviceDescriptor[] devices = null;
	devices = discovery.selectDevice(deviceType,name,waitInMilliSecond);
	return devices;
    }
    
    /**
     * Wildcard lookup with name "*" and a fixed 1000 ms wait.
     */
    public DeviceDescriptor[] findDevice() {
	DeviceDescriptor result = null;
	DeviceDescriptor[] devices = null;
	devices = discovery.selectDevice(deviceType,"*",1000);
	return devices;
    }

    public void startNoticeServant() {
	super.startServant();
    }

    /**
     * Body of the servant thread started in initialize, so the ORB is run on its own thread rather
     * than the caller's.
     */
    public void run() {
	startNoticeServant();
    }

    /**
     * Maps each known base property name to its listener callback; unknown names are ignored, and
     * nothing is delivered while no base listener is registered.
     */
    public void propertyNotice(String propertyName, String propertyValue){
	if (deviceBaseEventListener != null) {
	    if (propertyName.equals("MulticastIPAddressRange")) {
		deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
	    }
	    else if (propertyName.equals("MaximumHopCount")) {
		// Integer.parseInt throws NumberFormatException here if the hop count value is missing or
		// not a number.
		deviceBaseEventListener.multicastMaximumHopCountReceived(
		    Integer.parseInt(propertyValue));
	    }
	    else if (propertyName.equals("DeviceName")) {
		deviceBaseEventListener.nameReceived(propertyValue);
	    }
	    else if (propertyName.equals("DeviceType")) {
		deviceBaseEventListener.typeReceived(propertyValue);
	    }
	    else if (propertyName.equals("DeviceVendor")) {
		deviceBaseEventListener.vendorReceived(propertyValue);
	    }
	    else if (propertyName.equals("DeviceVersion")) {
		deviceBaseEventListener.versionReceived(propertyValue);
	    }
	    else if (propertyName.equals("DeviceDescription")) {
		deviceBaseEventListener.descriptionReceived(propertyValue);
	    }
	}
    }

    public void communicationCameraDeviceDataNotice(CommunicationCameraDeviceData data){
	if (communicationCameraDeviceEventListener != null) {
	    // Copies the received data into a fresh event, converting the IO pan/tilt pair into a
	    // javax.vecmath Vector2d and leaving out its changed flag.
	    CommunicationCameraDeviceEvent ev = new CommunicationCameraDeviceEvent(
		this,
		new javax.vecmath.Vector2d(data.panTilt.x,data.panTilt.y),
		data.focus,
		data.zoom,
		data.iris,
		data.autoFocus,
		data.autoExposure
		);
	    communicationCameraDeviceEventListener.communicationCameraDeviceDataReceived(ev);
	}
    }
}
