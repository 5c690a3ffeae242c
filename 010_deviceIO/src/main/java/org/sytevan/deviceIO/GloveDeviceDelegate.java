/*
 * Client-side proxy for a glove device. Request methods forward to a GloveDeviceRequestClient, and
 * the notice callbacks inherited from GloveDeviceNoticeServant turn incoming data into events for
 * the registered listeners. initialize starts the servant on its own thread, then replaces the
 * request client with one configured from the same properties. findDevice needs
 * initializeDiscoveryDelegate to be called first. Feedback and calibration buffers are allocated
 * once and reused for every send.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.GloveCalibrationData;
import org.sytevan.deviceIO.IO.GloveDeviceData;
import org.sytevan.deviceIO.IO.GloveFeedbackData;
import org.sytevan.deviceIO.IO.GloveRawData;
import org.sytevan.deviceIO.IO.IDData;

public class GloveDeviceDelegate extends GloveDeviceNoticeServant implements Runnable {

	/**
	 * Stays null until initializeDiscoveryDelegate runs, so every findDevice overload depends on
	 * that call having happened.
	 */
	DiscoveryDelegate discovery = null;

	GloveDeviceRequestClient requestClient = null;

	Thread	servantThread = null;

	/**
	 * Device type that the no-argument findDevice passes to discovery.
	 */
	String deviceType = "Glove.Right";

	/**
	 * Each listener field holds a multicaster chain and is null while nobody is registered; every
	 * notice method checks for null before building an event.
	 */
	DeviceBaseEventListener	deviceBaseEventListener = null;
	
	GloveDeviceEventListener gloveDeviceEventListener = null;
	GloveDeviceStatusEventListener gloveDeviceStatusEventListener = null;

	/**
	 * Shared send buffers: 6 feedback values, and 22 offsets plus 22 gains. setFeedback and
	 * setCalibrationData copy into them, so each call overwrites the previous contents.
	 */
	GloveFeedbackData	gloveFeedbackData = null;
	GloveCalibrationData	gloveCalibrationData = null;

	public GloveDeviceDelegate(){

		// This client is never initialized here; initializeGloveDeviceRequestClient later replaces
		// it with a configured one.
		requestClient = new GloveDeviceRequestClient() ;

		gloveFeedbackData = new GloveFeedbackData(new double[6]);

		gloveCalibrationData = setupCalibrationData();
	}

	public void addDeviceBaseListener(DeviceBaseEventListener l) {
		// The multicaster returns a new chain, so the result must be stored back into the field.
		deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener, l);
	}

	public void removeDeviceBaseListener(DeviceBaseEventListener l) {
		deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener, l);
	}

	public void addGloveDeviceEventListener(GloveDeviceEventListener l) {
		gloveDeviceEventListener = IT3DExtEventMulticaster.add(gloveDeviceEventListener, l);
	}

	public void removeGloveDeviceEventListener(GloveDeviceEventListener l) {
		gloveDeviceEventListener = IT3DExtEventMulticaster.remove(gloveDeviceEventListener, l);
	}

	public void addGloveDeviceStatusEventListener(GloveDeviceStatusEventListener l) {
		gloveDeviceStatusEventListener = IT3DExtEventMulticaster.add(gloveDeviceStatusEventListener, l);
	}

	public void removeGloveDeviceStatusEventListener(GloveDeviceStatusEventListener l) {
		gloveDeviceStatusEventListener = IT3DExtEventMulticaster.remove(gloveDeviceStatusEventListener, l);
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

	public void requestGloveDeviceData() {
		requestClient.requestGloveDeviceData();
	}

	public void requestHandType() {
		requestClient.requestHandType();
	}

	public void requestCalibrationEnabled() {
		requestClient.requestCalibrationEnabled();
	}

	public void requestCurrentCalibrationID() {
		System.out.println("##### GLOVE:: requestCurrentCalibrationID() called.");
		requestClient.requestCurrentCalibrationID();
	}

	public void requestCalibrationData(String calID) {
		requestClient.requestCalibrationData(calID);
	}

	public void requestRawData() {
		requestClient.requestRawData();
	}

	public void enumerateCalibrationIDData() {
		requestClient.enumerateCalibrationIDData();
	}

	public void setFeedback(double[] feedbackData){
		// Copies exactly 6 values, so a shorter array makes System.arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(feedbackData, 0, gloveFeedbackData.value, 0, 6);
		requestClient.setFeedback(gloveFeedbackData);
	}

	public void setCalibrationEnabled(boolean flag) {
		requestClient.setCalibrationEnabled(flag);
	}

	public void setCurrentCalibration(String calID) {
		requestClient.setCurrentCalibration(calID);
	}

	public void addCalibration(String calID) {
		requestClient.addCalibration(calID);
	}

	public void setCalibrationData(String calID, float[] angleOffset, float[] angleGain) {
		// Copies the caller's full length into a 22-element buffer. Longer arrays throw, and
		// shorter ones leave the tail entries from an earlier call in place.
		System.arraycopy(angleOffset, 0, gloveCalibrationData.gloveAngleOffset, 0, angleOffset.length);
		System.arraycopy(angleGain, 0, gloveCalibrationData.gloveAngleGain, 0, angleGain.length);

		requestClient.setCalibrationData(calID, gloveCalibrationData);
	}

	public void removeCalibration(String calID) {
		requestClient.removeCalibration(calID);
	}

	public void initialize(DeviceProperties properties) {
		super.initialize(properties);

		// run() calls startServant on this new thread, so the servant starts alongside the client
		// setup below, and nothing waits for it to be ready.
		servantThread = new Thread(this);
		servantThread.start();

		initializeGloveDeviceRequestClient(properties);
	}

	public void initializeDiscoveryDelegate(DeviceProperties properties)	{
		discovery = new DiscoveryDelegate();
		discovery.initialize(properties);
	}
	
	public void initializeGloveDeviceRequestClient(DeviceProperties properties) {
		requestClient = new GloveDeviceRequestClient();
		requestClient.initialize(properties);
	}
	
	public DeviceDescriptor[] findDevice() {
		DeviceDescriptor[] devices = null;
		// Any name matches, with a 2000 ms wait for devices of the default type.
		devices = discovery.selectDevice(deviceType, "*", 2000L);
		return devices;
	}

	public DeviceDescriptor[] findDevice(String type, int waitInMilliSecond) {
		DeviceDescriptor[] devices = null;
		devices = discovery.selectDevice(type, "*", waitInMilliSecond);
		return devices;
	}

	public DeviceDescriptor[] findDevice(String type, String name, int waitInMilliSecond) {
		DeviceDescriptor[] devices = null;
		devices = discovery.selectDevice(type, name, waitInMilliSecond);
		return devices;
	}

	public void startNoticeServant() {
		super.startServant();
	}

	public void run() {
		startNoticeServant();
	}

	public void propertyNotice(String propertyName, String propertyValue) {
		if (deviceBaseEventListener != null) {
			// Names not listed here are ignored. MaximumHopCount goes through Integer.parseInt,
			// which throws NumberFormatException on a non-integer value.
			if (propertyName.equals("MulticastIPAddressRange")) {
				deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
			}
			else if (propertyName.equals("MaximumHopCount")) {
				deviceBaseEventListener.multicastMaximumHopCountReceived(Integer.parseInt(propertyValue));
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

	public void gloveDeviceDataNotice(GloveDeviceData data) {
		if (gloveDeviceEventListener != null) {
			try {
				// A hand type of 0 becomes RIGHT_HAND and any other value becomes LEFT_HAND. This
				// keeps the value within the two that the GloveDeviceEvent constructor accepts.
				int ht = (data.handType==0) ? GloveDeviceEvent.RIGHT_HAND : GloveDeviceEvent.LEFT_HAND;

				GloveJointAngleEvent ev1 = new GloveJointAngleEvent(this, ht, data.gloveAngle);
				
				// Each sample yields two events on the same listener method: joint angles first,
				// then transforms.
				gloveDeviceEventListener.gloveDeviceDataReceived(ev1);
		
				// 15 joint transforms followed by the hand transform
				float[][][] jntTrans = new float[16][4][4];
	
				// Slots 0 to 14 take jointTransform[0..14], and slot 15 takes handTransform. For
				// example, jntTrans[15][2][3] = handTransform.m[2][3]. A fresh array is built for
				// each notice.
				for(int i=0; i<16; i++) {
					for(int j=0; j < 4; j++) {
						for(int k=0 ; k < 4; k++) {
							if (i<=14) { 
								jntTrans[i][j][k] = data.jointTransform[i].m[j][k];
							}
							else { 
								jntTrans[i][j][k] = data.handTransform.m[j][k];
							}
						}
					}
				}
	
				GloveJointTransformEvent ev2 = new GloveJointTransformEvent(this, ht, jntTrans);
	
				gloveDeviceEventListener.gloveDeviceDataReceived(ev2);
			}
			catch(Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}

	public void handTypeNotice(int handTypeGHM) {
		if (gloveDeviceStatusEventListener != null) {
			// Applies the same rule as the data notice: 0 becomes RIGHT_HAND and anything else
			// becomes LEFT_HAND.
			GloveHandTypeEvent ev = new GloveHandTypeEvent(this, (handTypeGHM==0) ? GloveDeviceEvent.RIGHT_HAND : GloveDeviceEvent.LEFT_HAND);
			gloveDeviceStatusEventListener.gloveDeviceStatusReceived(ev);
		}
	}

	public void calibrationEnabledNotice(boolean flag) {
		if (gloveDeviceStatusEventListener != null) {
			GloveCalibrationEnabledEvent ev = new GloveCalibrationEnabledEvent(this, flag);
			gloveDeviceStatusEventListener.gloveDeviceStatusReceived(ev);
		}
	}

	public void currentCalibrationIDNotice(String calID) {
		if (gloveDeviceStatusEventListener != null) {
			GloveCurrentCalibrationIDEvent ev = new GloveCurrentCalibrationIDEvent(this, calID);
			gloveDeviceStatusEventListener.gloveDeviceStatusReceived(ev);
		}
	}

	public void calibrationDataNotice(String calID, GloveCalibrationData calData) {
		try {			
			if (gloveDeviceStatusEventListener != null) {
				// The event gets the calData arrays themselves, not copies. A failure is printed
				// and swallowed.
				GloveCalibrationDataEvent ev = new GloveCalibrationDataEvent(this, calID, calData.gloveAngleOffset, calData.gloveAngleGain);
				gloveDeviceStatusEventListener.gloveDeviceStatusReceived(ev);
			}
		}
		catch(Exception e) {
			e.printStackTrace(System.out);
		}
	}

	public void rawDataNotice(GloveRawData data) {
		if (gloveDeviceStatusEventListener != null) {
			GloveRawDataEvent ev = new GloveRawDataEvent(this, data.gloveAngleRawData);
			gloveDeviceStatusEventListener.gloveDeviceStatusReceived(ev);
		}
	}

	public void calibrationIDDataNotice(IDData calIDData) {
		if (gloveDeviceStatusEventListener != null) {
			// count and index pass through unchanged; the ID bytes are converted with
			// GloveDeviceManager.fromByteString.
			GloveCalibrationIDEvent ev = new GloveCalibrationIDEvent(this, calIDData.count, calIDData.index, GloveDeviceManager.fromByteString(calIDData.id));
			gloveDeviceStatusEventListener.gloveDeviceStatusReceived(ev);
		}
	}

	public void errorMessageNotice(String message) {
		if (gloveDeviceStatusEventListener != null) {
			// The message goes through the same fromByteString conversion as calibration IDs.
			GloveErrorMessageEvent ev = new GloveErrorMessageEvent(this, GloveDeviceManager.fromByteString(message));
			gloveDeviceStatusEventListener.gloveDeviceStatusReceived(ev);
		}
	}

	private GloveCalibrationData setupCalibrationData() {
		// Both arrays hold 22 entries, the capacity that setCalibrationData copies into.
		return new GloveCalibrationData(new float[22], new float[22]);
	}
}
