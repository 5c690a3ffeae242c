/*
 * Client-side proxy for a remote text-to-speech device. Outgoing calls such as speakText or
 * setVoiceID are forwarded through a request stub. Incoming notices arrive on the inherited notice
 * servant, which runs on its own thread, and become events for three listener chains. initialize
 * sets up both directions; findDevice also needs initializeDiscoveryDelegate first. Voice ids
 * cross the wire in the byte-string form made by SpeechRecognizerDeviceManager's helpers.
 */
package org.sytevan.deviceIO;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.IDData;
import org.sytevan.deviceIO.IO.TextToSpeechDeviceData;

public class TextToSpeechDeviceDelegate extends TextToSpeechDeviceNoticeServant
                                            implements Runnable {

  /**
   * Set only by initializeDiscoveryDelegate. Both findDevice overloads read it, so they need that
   * method to have run first.
   */
  DiscoveryDelegate discovery = null;
  /**
   * The constructor creates one without a delegate; initialize replaces it with an initialized
   * stub.
   */
  TextToSpeechDeviceRequestClient requestClient = null;
  Thread servantThread = null;
  /**
   * Type name passed to the discovery lookup in findDevice.
   */
  String deviceType = "TextToSpeech";
 
	/**
	 * Each listener field holds the combined listener from a multicaster, or null when nobody is
	 * registered. The notice handlers skip dispatch on null.
	 */
	DeviceBaseEventListener          deviceBaseEventListener = null;
  TextToSpeechDeviceEventListener  textToSpeechDeviceEventListener = null;
  SpeechIDDataListener             speechIDDataListener = null;
  
  public TextToSpeechDeviceDelegate() {
    requestClient = new TextToSpeechDeviceRequestClient();
  }

  // add listener

  public void addDeviceBaseListener(DeviceBaseEventListener l) {
	    // The multicaster returns the new combined listener, which must replace the field.
	    deviceBaseEventListener = IT3DEventMulticaster.add(deviceBaseEventListener,l);
  }


  public void removeDeviceBaseListener(DeviceBaseEventListener l) {
	    deviceBaseEventListener = IT3DEventMulticaster.remove(deviceBaseEventListener,l);
  }

  
  

	public void addTextToSpeechDeviceEventListener(TextToSpeechDeviceEventListener l) {
    textToSpeechDeviceEventListener = IT3DExtEventMulticaster.add(textToSpeechDeviceEventListener,l);
  }
	  
 
	public void removeTextToSpeechDeviceEventListener(TextToSpeechDeviceEventListener l) {
    textToSpeechDeviceEventListener = IT3DExtEventMulticaster.remove(textToSpeechDeviceEventListener,l);
  }
 

 
	public void addSpeechIDDataListener(SpeechIDDataListener l) {
		
    speechIDDataListener = IT3DExtEventMulticaster.add(speechIDDataListener,l);

  }
	 

	public void removeSpeechIDDataListener(SpeechIDDataListener l) {
    speechIDDataListener = IT3DExtEventMulticaster.remove(speechIDDataListener,l);
  }
	 


	// remote method
	public void willUse(long leasePeriodInMilliSecond) {

    // The device caps the lease it grants, so a long period may be cut short on the other end.
    requestClient.willUse(leasePeriodInMilliSecond);   
  }
 

  public void requestProperty(String propertyName) {
    // The answer comes back through propertyNotice on the servant thread, not as a return value.
    requestClient.requestProperty(propertyName);      
  }


  public void setProperty(String propertyName, String propertyValue) {
    requestClient.setProperty(propertyName,propertyValue);      

  }


	public void enumerateVoiceIDData() {
	
    // Replies arrive as separate voiceIDDataNotice calls, one per voice.
    requestClient.enumerateVoiceIDData();
  
	}
  
	
	public void setVoiceID(String id) {
  
		// Encoded with toByteString here; the device decodes it with fromByteString.
		requestClient.setVoiceID(SpeechRecognizerDeviceManager.toByteString(id));
  }
  
		  
  public void speakText(String text) {

    requestClient.speakText(text);
  } 
 
  public void becomeSilent() {

    requestClient.becomeSilent();
  } 
 


  public void initialize (DeviceProperties props) {
  	// super.initialize builds the notice ORB. The new thread then runs startServant so this call
  	// does not stay in the ORB loop. After that the request stub is set up on the request port.
  	super.initialize(props);

    servantThread = new Thread(this);
   	servantThread.start();

  	initializeTextToSpeechDeviceRequestClient(props);
  }
 
  
  public void initializeDiscoveryDelegate(DeviceProperties props) {
    discovery = new DiscoveryDelegate();
    discovery.initialize(props);
  }
  
  
  public void initializeTextToSpeechDeviceRequestClient(DeviceProperties props) {
    // Creates a fresh stub instead of reusing the constructor's, then configures it from the same
    // properties.
    requestClient = new TextToSpeechDeviceRequestClient();
    requestClient.initialize(props);
  }
  
  
  public DeviceDescriptor [] findDevice(String deviceName, int timeoutInMilliSecond) { 
    DeviceDescriptor [] devices = null;
    devices = discovery.selectDevice(this.deviceType, deviceName, timeoutInMilliSecond);
    return devices;
  }
  
  
  public DeviceDescriptor [] findDevice() { 
    DeviceDescriptor [] devices = null;
    DeviceDescriptor result = null;
    // Matches any name with "*" and waits 1000 ms for answers.
    devices = discovery.selectDevice(this.deviceType, "*", 1000L);
    return devices;
  }
  
  
  public void startNoticeServant() {
    super.startServant();
  }
  
  
  public void run() {
    startNoticeServant();
  }
  
 

	/**
	 * Routes a property answer to the DeviceBase callback matching its name; unknown names are
	 * dropped. MaximumHopCount is parsed with parseInt, so a non-numeric value throws
	 * NumberFormatException out of this handler.
	 */
	public void propertyNotice(String propertyName,String propertyValue) {
		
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




  
// Remote methods
	public void textToSpeechDeviceDataNotice(TextToSpeechDeviceData data) {
    TextToSpeechDeviceEvent ev;

    if (textToSpeechDeviceEventListener != null) {

      // Only the event id is passed on; listeners can compare it with TextToSpeechDeviceEvent's
      // constants.
      ev = new TextToSpeechDeviceEvent(this, data.eventId);
	    textToSpeechDeviceEventListener.textToSpeechDeviceDataReceived(ev);
                                 
  	}

	}
  
	
	public void voiceIDDataNotice(IDData idData) {
    SpeechIDDataEvent idEv;

    if (speechIDDataListener != null) {

      // count and index let a listener tell when enumeration is done; for example, count 3 with
      // index 2 is the last voice.
      idEv = new SpeechIDDataEvent(this, 
                                  idData.count,
                                  idData.index,
                                  SpeechRecognizerDeviceManager.fromByteString(idData.id));
			speechIDDataListener.speechIDDataReceived(idEv);
  	}
	
	}

}
