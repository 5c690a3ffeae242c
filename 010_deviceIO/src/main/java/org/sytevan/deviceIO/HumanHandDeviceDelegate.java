/*
 * Connects a remote human-hand device to local listeners in both directions. Calls from the
 * application, such as property requests, feedback and calibration edits, are forwarded to a
 * HumanHandDeviceRequestClient. Feedback and calibration values are first copied into buffers that
 * the constructor builds once and every later call reuses. Incoming notices arrive through the
 * inherited servant, which initialize starts on a thread of its own. Each notice becomes an event
 * for the matching listener chain and is dropped when no listener is registered. Device lookup
 * goes through a DiscoveryDelegate that exists only after initializeDiscoveryDelegate has run.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.HumanHandCalibrationData;
import org.sytevan.deviceIO.IO.HumanHandDeviceData;
import org.sytevan.deviceIO.IO.HumanHandFeedbackData;
import org.sytevan.deviceIO.IO.HumanHandRawData;
import org.sytevan.deviceIO.IO.IDData;

public class HumanHandDeviceDelegate extends HumanHandDeviceNoticeServant implements Runnable {
  /**
   * Stays null until initializeDiscoveryDelegate is called, so both findDevice overloads need that
   * call first or they throw NullPointerException.
   */
  DiscoveryDelegate discovery = null;
  /**
   * Created in the constructor and replaced by a fresh, initialized client in initialize, so
   * requests sent before initialize go to an uninitialized client.
   */
  HumanHandDeviceRequestClient requestClient = null;

  Thread servantThread = null;
  /**
   * Type filter that both findDevice overloads pass to discovery.
   */
  String deviceType = "HumanHand";

  /**
   * Each listener field holds a multicaster chain: null means no listener, and add or remove
   * returns the new head, which must be stored back.
   */
  DeviceBaseEventListener deviceBaseEventListener = null;
  HumanHandDeviceEventListener humanHandDeviceEventListener = null;
  HumanHandDeviceStatusEventListener humanHandDeviceStatusEventListener = null;

  /**
   * Six-slot buffer that each setFeedback call overwrites and sends again, shared across calls.
   */
  HumanHandFeedbackData humanHandFeedbackData = null;
  /**
   * Preallocated 5x5x5 grid with 22-entry angle arrays that addCalibrationData fills before each
   * send.
   */
  HumanHandCalibrationData humanHandCalibrationData = null;

  public HumanHandDeviceDelegate() {
    super();
    requestClient = new HumanHandDeviceRequestClient();
    humanHandFeedbackData = new HumanHandFeedbackData(new double[6]);
    humanHandCalibrationData = setupCalibrationData();
  }

  public void addDeviceBaseListener(DeviceBaseEventListener l) {
    deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener, l);
  }

  public void removeDeviceBaseListener(DeviceBaseEventListener l) {
    deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener, l);
  }

  public void addHumanHandDeviceEventListener(HumanHandDeviceEventListener l) {
    humanHandDeviceEventListener = IT3DExtEventMulticaster.add(humanHandDeviceEventListener, l);
  }

  public void removeHumanHandDeviceEventListener(HumanHandDeviceEventListener l) {
    humanHandDeviceEventListener = IT3DExtEventMulticaster.remove(humanHandDeviceEventListener, l);
  }

  public void addHumanHandDeviceStatusEventListener(HumanHandDeviceStatusEventListener l) {
    humanHandDeviceStatusEventListener = IT3DExtEventMulticaster.add(humanHandDeviceStatusEventListener, l);
  }

  public void removeHumanHandDeviceStatusEventListener(HumanHandDeviceStatusEventListener l) {
    humanHandDeviceStatusEventListener = IT3DExtEventMulticaster.remove(humanHandDeviceStatusEventListener, l);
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

  public void requestHumanHandDeviceData() {
    requestClient.requestHumanHandDeviceData();
  }

  public void requestHandType() {
    requestClient.requestHandType();
  }

  public void requestCalibrationEnabled() {
    requestClient.requestCalibrationEnabled();
  }

  public void requestCurrentCalibrationID() {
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

  public void setFeedback(double[] feedbackData) {
    // Copies exactly six values, so an array shorter than six throws
    // ArrayIndexOutOfBoundsException before anything is sent, and extra entries are ignored.
    System.arraycopy(feedbackData, 0, humanHandFeedbackData.value, 0, 6);
    requestClient.setFeedback(humanHandFeedbackData);
    return;
  }

  public void setCalibrationEnabled(boolean flag) {
    requestClient.setCalibrationEnabled(flag);
  }

  public void setCurrentCalibration(String calID) {
    requestClient.setCurrentCalibration(calID);
  }

  public void addCalibrationData(String calID, javax.vecmath.Point3f[][][] samplePoint,
                                 javax.vecmath.Point3f[][][] measuredPoint,
                                 float[] gloveAngleWhenFist,
                                 float[] gloveAngleWhenFlatten,
                                 float[] gloveAngleWhenOKSign) {
    // Values are copied into the fixed buffer instead of being sent directly, so each axis of
    // samplePoint may be at most 5 long and measuredPoint must be at least as large in every
    // dimension.
    humanHandCalibrationData.numberOfGridX = samplePoint.length;
    for (int i=0; i < samplePoint.length; i++) {
      // Y and Z counts are overwritten on every pass, so the lengths of the last row visited are
      // the ones sent; with an empty samplePoint, X becomes 0 and Y and Z keep their previous
      // values.
      humanHandCalibrationData.numberOfGridY = samplePoint[i].length;
      for (int j=0; j < samplePoint[i].length; j++) {
        humanHandCalibrationData.numberOfGridZ = samplePoint[i][j].length;
        for (int k=0; k < samplePoint[i][j].length; k++) {
          humanHandCalibrationData.samplePoint[i][j][k].x = samplePoint[i][j][k].x;
          humanHandCalibrationData.samplePoint[i][j][k].y = samplePoint[i][j][k].y;
          humanHandCalibrationData.samplePoint[i][j][k].z = samplePoint[i][j][k].z;
          humanHandCalibrationData.measuredPoint[i][j][k].x = measuredPoint[i][j][k].x;
          humanHandCalibrationData.measuredPoint[i][j][k].y = measuredPoint[i][j][k].y;
          humanHandCalibrationData.measuredPoint[i][j][k].z = measuredPoint[i][j][k].z;
        }
      }
    }
    // Each of the three angle arrays must hold at least 22 values.
    for (int i=0; i < 22; i++) {
      humanHandCalibrationData.gloveAngleWhenFist[i] = gloveAngleWhenFist[i];
      humanHandCalibrationData.gloveAngleWhenFlatten[i] = gloveAngleWhenFlatten[i];
      humanHandCalibrationData.gloveAngleWhenOKSign[i] = gloveAngleWhenOKSign[i];
    }
    requestClient.addCalibrationData(calID, humanHandCalibrationData);
  }

  public void removeCalibrationData(String calID) {
    requestClient.removeCalibrationData(calID);
  }

  public void initialize(DeviceProperties properties) {
    // The servant is set up before its thread starts, and the request client is rebuilt only after
    // that.
    super.initialize(properties);

    // Runs run() on a separate thread so that a startServant call which does not return leaves
    // initialize free to go on.
    servantThread = new Thread(this);
    servantThread.start();

    initializeHumanHandDeviceRequestClient(properties);
  }

  public void initializeDiscoveryDelegate(DeviceProperties properties) {
    discovery = new DiscoveryDelegate();
    discovery.initialize(properties);
  }

  public void initializeHumanHandDeviceRequestClient(DeviceProperties properties) {
    requestClient = new HumanHandDeviceRequestClient();
    requestClient.initialize(properties);
  }

  public DeviceDescriptor[] findDevice(String name, int waitInMilliSecond) {
    DeviceDescriptor[] devices = null;
    // Passes the device type so that only hand devices matching name are returned within the wait
    // time.
    devices = discovery.selectDevice(deviceType, name, waitInMilliSecond);
    return devices;
  }

  public DeviceDescriptor[] findDevice() {
    DeviceDescriptor p = null;
    DeviceDescriptor[] devices = null;
    // Uses the wildcard name and a fixed one-second wait.
    devices = discovery.selectDevice(deviceType, "*", 1000);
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
      // Only the seven names below are dispatched; any other property is ignored silently.
      if (propertyName.equals("MulticastIPAddressRange")) {
        deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
      }
      else if (propertyName.equals("MaximumHopCount")) {
        // A value that is not an integer makes parseInt throw NumberFormatException, which is not
        // caught here.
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
  } // propertyNotice

  public void humanHandDeviceDataNotice(HumanHandDeviceData data) {
    if (humanHandDeviceEventListener != null) {
      try {
        // Wire hand type 0 maps to RIGHT_HAND (1) and every other value maps to LEFT_HAND (2); for
        // example, 1 on the wire becomes LEFT_HAND.
        int ht = (data.handType == 0) ? HumanHandDeviceEvent.RIGHT_HAND : HumanHandDeviceEvent.LEFT_HAND;
        // HumanHandJointAngleEvent
        HumanHandJointAngleEvent ev1 = new HumanHandJointAngleEvent(this, ht, data.gloveAngle);
        // All three events go to the same listener method in a fixed order: joint angles, then
        // joint transforms, then hand transform.
        humanHandDeviceEventListener.humanHandDeviceDataReceived(ev1);
        // HumanHandJointTransformEvent
        float[][][] jntTrans = new float[15][4][4];
        for (int i=0; i < 15; i++)
          for (int j=0; j < 4; j++)
            for (int k=0; k < 4; k++)
              jntTrans[i][j][k] = data.jointTransform[i].m[j][k];
        HumanHandJointTransformEvent ev2 = new HumanHandJointTransformEvent(this, ht, jntTrans);
        humanHandDeviceEventListener.humanHandDeviceDataReceived(ev2);
        // HumanHandTransformEvent
        float[][] handTrans = new float[4][4];
        for (int j=0; j < 4; j++)
          for (int k=0; k < 4; k++)
            handTrans[j][k] = data.handTransform.m[j][k];
        HumanHandTransformEvent ev3 = new HumanHandTransformEvent(this, ht, handTrans);
        humanHandDeviceEventListener.humanHandDeviceDataReceived(ev3);
      } catch (Exception e) {
        e.printStackTrace(System.out);
      }
    }
  }  // humanHandDeviceDataNotice

  public void handTypeNotice(int handTypeGHM) {
    if (humanHandDeviceStatusEventListener != null) {
      // Uses the same mapping as the data notice, where 0 means right hand and anything else means
      // left hand.
      HumanHandHandTypeEvent ev = new HumanHandHandTypeEvent(this,
                            (handTypeGHM == 0) ? HumanHandDeviceEvent.RIGHT_HAND : HumanHandDeviceEvent.LEFT_HAND);
      humanHandDeviceStatusEventListener.humanHandDeviceStatusReceived(ev);
    }
  } // handTypeNotice

  public void calibrationEnabledNotice(boolean flag) {
    if (humanHandDeviceStatusEventListener != null) {
      HumanHandCalibrationEnabledEvent ev = new HumanHandCalibrationEnabledEvent(this, flag);
      humanHandDeviceStatusEventListener.humanHandDeviceStatusReceived(ev);
    }
  } // calibrationEnabledNotice

  public void currentCalibrationIDNotice(String calID) {
    if (humanHandDeviceStatusEventListener != null) {
      HumanHandCurrentCalibrationIDEvent ev = new HumanHandCurrentCalibrationIDEvent(this, calID);
      humanHandDeviceStatusEventListener.humanHandDeviceStatusReceived(ev);
    }
  } // currentCalibrationIDNotice

  public void calibrationDataNotice(String calID, HumanHandCalibrationData calData) {
    try {
      if (humanHandDeviceStatusEventListener != null) {
        // The output grid follows the counts carried in the notice; for example, counts of 3, 3
        // and 3 give 27 sample points and 27 measured points.
        int x = calData.numberOfGridX;
        int y = calData.numberOfGridY;
        int z = calData.numberOfGridZ;
        // Builds new javax.vecmath points, so listeners never hold the notice's IO.Point3f
        // objects.
        javax.vecmath.Point3f[][][] sPnt = new javax.vecmath.Point3f[x][y][z];
        javax.vecmath.Point3f[][][] mPnt = new javax.vecmath.Point3f[x][y][z];
        for (int i=0; i < x; i++)
          for (int j=0; j < y; j++)
            for (int k=0; k < z; k++) {
              org.sytevan.deviceIO.IO.Point3f sp = calData.samplePoint[i][j][k];
              org.sytevan.deviceIO.IO.Point3f mp = calData.measuredPoint[i][j][k];
              sPnt[i][j][k] = new javax.vecmath.Point3f(sp.x, sp.y, sp.z);
              mPnt[i][j][k] = new javax.vecmath.Point3f(mp.x, mp.y, mp.z);
            }
        HumanHandCalibrationDataEvent ev = new HumanHandCalibrationDataEvent(this, calID, sPnt, mPnt,
              calData.gloveAngleOffset, calData.gloveAngleGain, calData.gloveAngleWhenFist,
              calData.gloveAngleWhenFlatten, calData.gloveAngleWhenOKSign);
        humanHandDeviceStatusEventListener.humanHandDeviceStatusReceived(ev);
      }
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
  } // calibrationDataNotice

  public void rawDataNotice(HumanHandRawData data) {
    if (humanHandDeviceStatusEventListener != null) {
      HumanHandRawDataEvent ev = new HumanHandRawDataEvent(this, data.gloveAngleRawData);
      humanHandDeviceStatusEventListener.humanHandDeviceStatusReceived(ev);
    }
  }

  public void calibrationIDDataNotice(IDData calIDData) {
    if (humanHandDeviceStatusEventListener != null) {
      // The calibration ID is converted by HumanHandDeviceManager.fromByteString before it reaches
      // the event, and count and index are passed through unchanged.
      HumanHandCalibrationIDEvent ev = new HumanHandCalibrationIDEvent(this,
                          calIDData.count,
                          calIDData.index,
                          HumanHandDeviceManager.fromByteString(calIDData.id));
      humanHandDeviceStatusEventListener.humanHandDeviceStatusReceived(ev);
    }
  }

  public void errorMessageNotice(String message) {
    if (humanHandDeviceStatusEventListener != null) {
      HumanHandErrorMessageEvent ev = new HumanHandErrorMessageEvent(this,
                          HumanHandDeviceManager.fromByteString(message));
      humanHandDeviceStatusEventListener.humanHandDeviceStatusReceived(ev);
    }
  }

  /**
   * Builds the reusable calibration buffer: 125 zeroed sample points and 125 zeroed measured
   * points, grid counts of 0 and five 22-float arrays.
   */
  private HumanHandCalibrationData setupCalibrationData() {
    org.sytevan.deviceIO.IO.Point3f[][][] sPnt = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
    org.sytevan.deviceIO.IO.Point3f[][][] mPnt = new org.sytevan.deviceIO.IO.Point3f[5][5][5];
    for (int i=0; i < 5; i++)
      for (int j=0; j < 5; j++)
        for (int k=0; k < 5; k++) {
          sPnt[i][j][k] = new org.sytevan.deviceIO.IO.Point3f(0,0,0,false);
          mPnt[i][j][k] = new org.sytevan.deviceIO.IO.Point3f(0,0,0,false);
        }
    return new HumanHandCalibrationData(0,0,0, sPnt, mPnt,
            new float[22],new float[22],
            new float[22],new float[22],new float[22]);
  }

}
