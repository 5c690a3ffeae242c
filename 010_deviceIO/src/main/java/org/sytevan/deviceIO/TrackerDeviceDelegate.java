/*
 * Connects a tracker device's remote request and notice channels to local listeners. Outgoing
 * calls are forwarded to a TrackerDeviceRequestClient. Incoming notices reach the inherited
 * servant methods, which build event objects and pass them to the registered listener chains.
 * initialize starts the servant on its own thread running run, then replaces the constructor's
 * client with one set up from the properties. findDevice depends on initializeDiscoveryDelegate
 * having run first. Calibration uploads reuse one preallocated grid held in
 * trackerCalibrationData.
 */
package org.sytevan.deviceIO;

import javax.vecmath.Point3f;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.IDData;
import org.sytevan.deviceIO.IO.TrackerCalibrationData;
import org.sytevan.deviceIO.IO.TrackerDeviceData;

public class TrackerDeviceDelegate extends TrackerDeviceNoticeServant
  implements java.lang.Runnable
{

	DiscoveryDelegate discovery = null;
	TrackerDeviceRequestClient requestClient = null;
	java.lang.Thread servantThread = null;

  	/**
  	 * Passed to discovery as the device type filter in both findDevice overloads.
  	 */
  	String deviceType = "Tracker";
    /**
     * Each listener field starts null and holds the chain returned by the multicaster, and every
     * notice method checks for null before dispatching.
     */
    DeviceBaseEventListener deviceBaseEventListener = null;
	TrackerDeviceEventListener trackerDeviceEventListener = null;
	TrackerDeviceStatusEventListener trackerDeviceStatusEventListener = null;
	/**
	 * Reused buffer for outgoing calibration uploads, allocated once with fixed 5x5x5 arrays by
	 * setupCalibrationData.
	 */
	TrackerCalibrationData trackerCalibrationData = null;

    public TrackerDeviceDelegate() {
		super();
		// This client is created without properties; initialize replaces it with a configured one.
		requestClient = new TrackerDeviceRequestClient();
		trackerCalibrationData = setupCalibrationData();
	}

    public void addDeviceBaseListener(DeviceBaseEventListener listener) {
        deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener,listener);
    }

	public void removeDeviceBaseListener(DeviceBaseEventListener listener) {
		deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener,listener);
	}

	public void addTrackerDeviceEventListener(TrackerDeviceEventListener listener) {
		trackerDeviceEventListener = IT3DExtEventMulticaster.add(trackerDeviceEventListener,listener);
	}

	public void removeTrackerDeviceEventListener(TrackerDeviceEventListener listener) {
		trackerDeviceEventListener = IT3DExtEventMulticaster.remove(trackerDeviceEventListener,listener);
	}

	public void addTrackerDeviceStatusEventListener(TrackerDeviceStatusEventListener listener) {
		trackerDeviceStatusEventListener = IT3DExtEventMulticaster.add(trackerDeviceStatusEventListener,listener);
	}

	public void removeTrackerDeviceStatusEventListener(TrackerDeviceStatusEventListener listener) {
		trackerDeviceStatusEventListener = IT3DExtEventMulticaster.remove(trackerDeviceStatusEventListener,listener);
	}

	public void willUse(long leasePeriodInMilliSecond) {
		requestClient.willUse(leasePeriodInMilliSecond);
	}

	public void requestProperty(String propertyName) {
		requestClient.requestProperty(propertyName);
	}

	public void setProperty(String propertyName, String propertyValue) {
		requestClient.setProperty(propertyName,propertyValue);
	}

	public void requestTrackerDeviceData(int receiverNumber) {
		requestClient.requestTrackerDeviceData(receiverNumber);
	}

	public void requestCalibrationEnabled() {
		requestClient.requestCalibrationEnabled();
	}

	public void requestCurrentCalibrationID() {
		System.out.println("##### TRACKER:: requestCurrentCalibrationID() called.");
		requestClient.requestCurrentCalibrationID();
	}

	public void requestCalibrationData(String calID) {
		requestClient.requestCalibrationData(calID);
	}

	public void enumerateCalibrationIDData() {
		requestClient.enumerateCalibrationIDData();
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

	/**
	 * Copies coordinates into the fixed 5x5x5 buffer, so no grid dimension may exceed 5, or an
	 * ArrayIndexOutOfBoundsException is thrown. measuredPoint must be at least as large as
	 * samplePoint in every dimension. numberOfGridY and numberOfGridZ take the lengths of the last
	 * row visited. For example, a 3x4x2 grid sets the counts to 3, 4 and 2 and fills only that
	 * corner of the buffer. Cells outside that corner keep zeros or values from an earlier upload.
	 */
	public void setCalibrationData(String calID, Point3f[][][] samplePoint, Point3f[][][] measuredPoint) {
		trackerCalibrationData.numberOfGridX = samplePoint.length;
		for (int i=0; i<samplePoint.length; i++) {
			trackerCalibrationData.numberOfGridY = samplePoint[i].length;
			for (int j=0; j<samplePoint[i].length; j++) {
				trackerCalibrationData.numberOfGridZ = samplePoint[i][j].length;
				for (int k=0; k<samplePoint[i][j].length; k++) {
					trackerCalibrationData.samplePoint[i][j][k].x = samplePoint[i][j][k].x;
					trackerCalibrationData.samplePoint[i][j][k].y = samplePoint[i][j][k].y;
					trackerCalibrationData.samplePoint[i][j][k].z = samplePoint[i][j][k].z;
					trackerCalibrationData.measuredPoint[i][j][k].x = measuredPoint[i][j][k].x;
					trackerCalibrationData.measuredPoint[i][j][k].y = measuredPoint[i][j][k].y;
					trackerCalibrationData.measuredPoint[i][j][k].z = measuredPoint[i][j][k].z;
				}
			}
		}
		// The whole shared buffer is sent, and the counts set above mark its filled region.
		requestClient.setCalibrationData(calID, trackerCalibrationData);
	}

	public void removeCalibration(String calID) {
		requestClient.removeCalibration(calID);
	}

	/**
	 * Order matters: the superclass is initialized before the servant thread starts, and the
	 * request client is rebuilt only afterwards.
	 */
	public void initialize(DeviceProperties properties) {
		super.initialize(properties);
		// The servant runs on a separate thread, so initialize goes on to client setup without
		// waiting for it.
		servantThread = new java.lang.Thread(this);
		servantThread.start();
		initializeTrackerDeviceRequestClient(properties);
	}

	public void initializeDiscoveryDelegate(DeviceProperties properties) {
		discovery = new DiscoveryDelegate();
		discovery.initialize(properties);
	}

	public void initializeTrackerDeviceRequestClient(DeviceProperties properties) {
		requestClient = new TrackerDeviceRequestClient();
		requestClient.initialize(properties);
	}

	/**
	 * discovery is null until initializeDiscoveryDelegate has run.
	 */
	public DeviceDescriptor[] findDevice(String name, int waitInMilliSecond) {
		DeviceDescriptor[] devices = null;
		devices = discovery.selectDevice(deviceType,name,waitInMilliSecond);
		return devices;
	}

	public DeviceDescriptor[] findDevice() {
		DeviceDescriptor result = null;
		DeviceDescriptor[] devices = null;
		// Uses name "*" and a fixed 2000 ms wait instead of caller-supplied values.
		devices = discovery.selectDevice(deviceType,"*",2000);
		return devices;
	}

	public void startNoticeServant() {
		super.startServant();
	}

	/**
	 * Body of the thread started in initialize.
	 */
	public void run() {
		startNoticeServant();
	}

	/**
	 * Maps each known property name to its listener callback; any other name is ignored. A
	 * MaximumHopCount value that is not an integer makes parseInt throw NumberFormatException,
	 * which is not caught here.
	 */
	public void propertyNotice(String propertyName, String propertyValue) {
		if (deviceBaseEventListener != null) {
            if (propertyName.equals("MulticastIPAddressRange")) {
				deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
			} else if (propertyName.equals("MaximumHopCount")) {
				deviceBaseEventListener.multicastMaximumHopCountReceived(Integer.parseInt(propertyValue));
			} else if (propertyName.equals("DeviceName")) {
				deviceBaseEventListener.nameReceived(propertyValue);
			} else if (propertyName.equals("DeviceType")) {
				deviceBaseEventListener.typeReceived(propertyValue);
			} else if (propertyName.equals("DeviceVendor")) {
				deviceBaseEventListener.vendorReceived(propertyValue);
			} else if (propertyName.equals("DeviceVersion")) {
				deviceBaseEventListener.versionReceived(propertyValue);
			} else if (propertyName.equals("DeviceDescription")) {
				deviceBaseEventListener.descriptionReceived(propertyValue);
			}
		}
	}

	public void trackerDeviceDataNotice(TrackerDeviceData data) {
		if (trackerDeviceEventListener != null) {
			try{
				// The 4x4 matrix is copied into a new array, so the event does not share storage
				// with data.transform. Any exception, such as a null transform, is printed and the
				// event is dropped.
				float[][] trans = new float[4][4];
				for (int j=0; j<4; j++) {
					for (int k=0; k<4; k++) {
						trans[j][k] = data.transform.m[j][k];
					}
				}
				TrackerDeviceEvent ev = new TrackerDeviceEvent(this, data.receiverNumber, trans);
				trackerDeviceEventListener.trackerDeviceDataReceived(ev);
			} catch (Exception e) { e.printStackTrace(System.out); }
		}
	}

	public void calibrationEnabledNotice(boolean flag) {
		if (trackerDeviceStatusEventListener != null) {
			TrackerCalibrationEnabledEvent ev = new TrackerCalibrationEnabledEvent(this, flag);
			trackerDeviceStatusEventListener.trackerDeviceStatusReceived(ev);
		}
	}

	public void currentCalibrationIDNotice(String calID) {
		if (trackerDeviceStatusEventListener != null) {
			TrackerCurrentCalibrationIDEvent ev = new TrackerCurrentCalibrationIDEvent(this,calID);
			trackerDeviceStatusEventListener.trackerDeviceStatusReceived(ev);
		}
	}
	
	public void calibrationDataNotice(String calID, TrackerCalibrationData calData) {
		try {
			if (trackerDeviceStatusEventListener != null) {
				int x = calData.numberOfGridX;
				int y = calData.numberOfGridY;
				int z = calData.numberOfGridZ;
				// The notice is dropped if either array is smaller than the declared counts, which
				// prevents index errors in the copy below. For example, counts of 5,5,5 with a
				// samplePoint of length 4 make this return.
				if (!gridFits(calData.samplePoint, x, y, z) || !gridFits(calData.measuredPoint, x, y, z)) {
					return;
				}
				Point3f sPnt[][][] = new Point3f[x][y][z];
				Point3f mPnt[][][] = new Point3f[x][y][z];
				for (int i=0; i<x; i++) {
					for (int j=0; j<y; j++) {
						for (int k=0; k<z; k++) {
							org.sytevan.deviceIO.IO.Point3f sp = calData.samplePoint[i][j][k];
							org.sytevan.deviceIO.IO.Point3f mp = calData.measuredPoint[i][j][k];
							// Converts each IO point into a javax.vecmath Point3f for the event.
							sPnt[i][j][k] = new Point3f(sp.x, sp.y, sp.z);
							mPnt[i][j][k] = new Point3f(mp.x, mp.y, mp.z);
						}
					}
				}
				TrackerCalibrationDataEvent ev = new TrackerCalibrationDataEvent(this, calID, sPnt, mPnt);
				trackerDeviceStatusEventListener.trackerDeviceStatusReceived(ev);
			}
		}catch (Exception e) { e.printStackTrace(System.out); }
	}

	public void calibrationIDDataNotice(IDData calIDData) {
		if (trackerDeviceStatusEventListener != null) {
			// calIDData.id is converted through TrackerDeviceManager.fromByteString before being
			// placed in the event.
			TrackerCalibrationIDEvent ev = new TrackerCalibrationIDEvent(this, calIDData.count, calIDData.index,
			TrackerDeviceManager.fromByteString(calIDData.id));
			trackerDeviceStatusEventListener.trackerDeviceStatusReceived(ev);
		}
	}

	public void errorMessageNotice(String message) {
		if (trackerDeviceStatusEventListener != null) {
			TrackerErrorMessageEvent ev = new TrackerErrorMessageEvent(this, TrackerDeviceManager.fromByteString(message));
			trackerDeviceStatusEventListener.trackerDeviceStatusReceived(ev);
		}
	}

	/**
	 * Returns true only when points holds at least x by y by z entries; larger arrays pass. A null
	 * array, a null row, or a negative count fails. Counts of zero pass and produce empty arrays
	 * in calibrationDataNotice.
	 */
	private static boolean gridFits(org.sytevan.deviceIO.IO.Point3f[][][] points, int x, int y, int z) {
		if (points == null || x < 0 || y < 0 || z < 0 || points.length < x) {
			return false;
		}
		for (int i=0; i<x; i++) {
			if (points[i] == null || points[i].length < y) {
				return false;
			}
			for (int j=0; j<y; j++) {
				if (points[i][j] == null || points[i][j].length < z) {
					return false;
				}
			}
		}
		return true;
	}

	private TrackerCalibrationData setupCalibrationData() {
		// Preallocated 5x5x5 grid that setCalibrationData fills in place
		org.sytevan.deviceIO.IO.Point3f sPnt[][][] = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
		org.sytevan.deviceIO.IO.Point3f mPnt[][][] = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
		for (int i=0; i<5; i++) {
			for (int j=0; j<5; j++) {
				for (int k=0; k<5; k++) {
					sPnt[i][j][k] = new org.sytevan.deviceIO.IO.Point3f((float)0.0, (float)0.0, (float)0.0, false);
					mPnt[i][j][k] = new org.sytevan.deviceIO.IO.Point3f((float)0.0, (float)0.0, (float)0.0, false);
				}
			}
		}
		// All grid counts start at 0 until setCalibrationData sets them.
		return new TrackerCalibrationData(0, 0, 0, sPnt, mPnt);
	}

}
