/*
 * Client side of the speech recognizer device. Requests go out through a
 * SpeechRecognizerDeviceRequestClient, and notices that arrive through the notice servant base
 * class are turned into events for the registered listeners. initialize starts the notice servant
 * on its own thread and then builds an initialized request client. Device discovery uses a
 * separate DiscoveryDelegate, which initializeDiscoveryDelegate must create before findDevice is
 * called. Recognizer IDs and words travel hex-encoded and are converted with the manager's
 * toByteString and fromByteString.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.IDData;
import org.sytevan.deviceIO.IO.SpeechRecognizerDeviceData;

/**
 * Delegateクラス.<br>
 * <p>発見するdeviceの種類を決定し,<![CDATA[ request ]]>のクライアントになる</p>
 */
public class SpeechRecognizerDeviceDelegate extends SpeechRecognizerDeviceNoticeServant implements Runnable{

  /**
   * Null until initializeDiscoveryDelegate runs; findDevice throws NullPointerException before
   * that.
   */
  DiscoveryDelegate discovery = null;
  SpeechRecognizerDeviceRequestClient requestClient = null;
  Thread servantThread = null;

  String deviceType = "SpeechRecognizer";

  DeviceBaseEventListener deviceBaseEventListener = null;
  SpeechRecognitionEventListener speechRecognitionEventListener = null;
  SpeechIDDataListener speechIDDataListener = null;

  /**
   * clientで初期化
   */
  public SpeechRecognizerDeviceDelegate() {
    // initialize replaces this client with one on which initialize(properties) has been called;
    // this one has never been initialized.
    requestClient = new SpeechRecognizerDeviceRequestClient();
  }

  public void addDeviceBaseListener(DeviceBaseEventListener l) {
    // The multicaster returns a combined listener, so one call on the field reaches every added
    // listener; the field stays null while none are added.
    deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener, l);
  }

  public void removeDeviceBaseListener(DeviceBaseEventListener l) {
    deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener, l);
  }

  public void addSpeechRecognitionEventListener(SpeechRecognitionEventListener l) {
    speechRecognitionEventListener = IT3DExtEventMulticaster.add(speechRecognitionEventListener, l);
  }

  public void removeSpeechRecognitionEventListener(SpeechRecognitionEventListener l) {
    speechRecognitionEventListener = IT3DExtEventMulticaster.remove(speechRecognitionEventListener, l);
  }

  public void addSpeechIDDataListener(SpeechIDDataListener l) {
    speechIDDataListener = IT3DExtEventMulticaster.add(speechIDDataListener, l);
  }

  public void removeSpeechIDDataListener(SpeechIDDataListener l) {
    speechIDDataListener = IT3DExtEventMulticaster.remove(speechIDDataListener, l);
  }

  //interface to SpeechRecognizerDeviceManager

  public void willUse(long leasePeriodInMilliSecond) {
    requestClient.willUse(leasePeriodInMilliSecond);
  }

  public void requestProperty(String propertyName) {
    requestClient.requestProperty(propertyName);
  }

  public void setProperty(String propertyName, String propertyValue) {
    requestClient.setProperty(propertyName, propertyValue);
  }

  public void enumerateRecognizerIDData() {
    requestClient.enumerateRecognizerIDData();
  }

  public void requestMaximumAlternativeCount() {
    requestClient.requestMaximumAlternativeCount();
  }

  public void setRecognizerID(String id) {
    // The id is sent hex-encoded and the manager decodes it again, so "ab" travels as "6162".
    requestClient.setRecognizerID(SpeechRecognizerDeviceManager.toByteString(id));
  }


  public void setMaximumAlternativeCount(int altMaxCnt) {
    requestClient.setMaximumAlternativeCount(altMaxCnt);
  }


  public void initialize(DeviceProperties properties) {
    super.initialize(properties);
    // The servant runs on a new thread, since run leads through startNoticeServant to
    // startServant. This thread is started before the request client is rebuilt.
    servantThread = new Thread(this);
    servantThread.start();
    initializeSpeechRecognizerDeviceRequestClient(properties);
  }

  public void initializeDiscoveryDelegate(DeviceProperties properties) {
    discovery = new DiscoveryDelegate();
    discovery.initialize(properties);
  }

  public DeviceDescriptor[] findDevice(String name, int waitInMilliSecond) {
    DeviceDescriptor[] devices = null;
    // The fixed deviceType "SpeechRecognizer" limits selection to that device type; name and wait
    // time are passed through unchanged.
    devices = discovery.selectDevice(deviceType, name, waitInMilliSecond);
    return devices;
  }

  public DeviceDescriptor[] findDevice() {
    DeviceDescriptor result = null;
    DeviceDescriptor[] devices = null;
    // Defaults to the name pattern "*" and a 1000 ms wait.
    devices = discovery.selectDevice(deviceType, "*", 1000);
    return devices;
  }


  public void startNoticeServant() {
    super.startServant();
  }

  //interface to SpeechRecognizerDeviceRequestClient
  public void initializeSpeechRecognizerDeviceRequestClient(DeviceProperties properties) {

    // Replaces the client made in the constructor with one configured from the same properties.
    requestClient = new SpeechRecognizerDeviceRequestClient();
    requestClient.initialize(properties);

  }

  public void run() {
    startNoticeServant();
  }

  /**
   * Maps the known property names to listener callbacks. Unknown names, and any notice that
   * arrives while no base listener is set, are dropped.
   */
  public void propertyNotice(String propertyName, String propertyValue) {
    if(deviceBaseEventListener != null) {
      if(propertyName.equals("MulticastIPAddressRange")) {
        deviceBaseEventListener.multicastIPAddressRangeReceived(propertyValue);
      }else if(propertyName.equals("MaximumHopCount")) {
        // A value that is not a number throws NumberFormatException out of this notice.
        deviceBaseEventListener.multicastMaximumHopCountReceived(Integer.parseInt(propertyValue));
      }else if(propertyName.equals("DeviceName")) {
        deviceBaseEventListener.nameReceived(propertyValue);
      }else if(propertyName.equals("DeviceType")) {
        deviceBaseEventListener.typeReceived(propertyValue);
      }else if(propertyName.equals("DeviceVendor")) {
        deviceBaseEventListener.vendorReceived(propertyValue);
      }else if(propertyName.equals("DeviceVersion")) {
        deviceBaseEventListener.versionReceived(propertyValue);
      }else if(propertyName.equals("DeviceDescription")) {
        deviceBaseEventListener.descriptionReceived(propertyValue);
      }
    }
  }

  public void speechRecognizerDeviceDataNotice(
                                         SpeechRecognizerDeviceData data) {
    if(speechRecognitionEventListener != null) {
      // Each data notice becomes one event; the hex word is decoded first, so "6869" becomes "hi".
      SpeechRecognitionEvent ev = new SpeechRecognitionEvent(this,
                                                             data.eventId,
							     data.wordCount,
                                                             data.wordIndex,
							     data.altCount,
                                                             data.altIndex,
							     SpeechRecognizerDeviceManager.fromByteString(data.word));
      speechRecognitionEventListener.speechRecognitionDataReceived(ev);
    }
  }

  public void recognizerIDDataNotice(IDData idData) {
    if(speechIDDataListener != null) {
      // Turns each ID notice into one event with the ID decoded from hex; the count and index
      // fields let the listener tell when the enumeration is complete.
      SpeechIDDataEvent ev = new SpeechIDDataEvent(this,
                                                   idData.count,
						   idData.index,
                                                   SpeechRecognizerDeviceManager.fromByteString(idData.id));
      speechIDDataListener.speechIDDataReceived(ev);
    }
  }

  /**
   * Forwarded only while a speech recognition listener is registered.
   */
  public void maximumAlternativeCountNotice(int count) {
    if(speechRecognitionEventListener != null) {
      speechRecognitionEventListener.speechRecognitionMaximumAlternativeCountReceived(count);
    }
  }
}
