/*
 * Device-side program that exposes a local speech engine as a text-to-speech device. main picks a
 * multicast address, starts discovery, initializes the request servant and notice client, and runs
 * the servant on a second thread. It then grants itself a first lease and stays in doLoop.
 * Requests arrive through the servant methods. Engine events go out through the notice client, but
 * only while a lease granted by willUse is running. expiryDate is shared: willUse moves it and
 * doLoop polls it.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.IDData;
import org.sytevan.deviceIO.IO.TextToSpeechDeviceData;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.sytevan.deviceIO.speech.SAPI5.SAPIException;
import org.sytevan.deviceIO.speech.SAPI5.SAPITextToSpeech;
import org.sytevan.deviceIO.speech.SAPI5.SAPITextToSpeechEvent;
import org.sytevan.deviceIO.speech.SAPI5.SAPITextToSpeechListener;

public class TextToSpeechDeviceManager extends TextToSpeechDeviceRequestServant
                                            implements Runnable, SAPITextToSpeechListener  {
  DiscoveryManager discovery = null;
  DeviceAddressManager deviceAddressManager = null;
  DeviceDescriptor deviceDescriptor = null;
  /**
   * initialize replaces it with the caller's object; setProperty writes into it and
   * requestProperty reads from it.
   */
  Properties deviceProperties = new Properties();
  Thread servantThread = null;
  /**
   * Lease end time. It starts at construction time, so no lease is active until willUse runs.
   */
  Date expiryDate = new Date();
  long initialLeasePeriodInMilliSecond = 1000;
  /**
   * Upper bound on any lease granted by willUse.
   */
  long maximumLeasePeriodInMilliSecond=30000;
  /**
   * Pause between lease checks once a lease has lapsed.
   */
  long dormantPeriodInMilliSecond = 1000;
  /**
   * Polling step while a lease is active.
   */
  long dataIntervalInMilliSecond = 500;
  
  SAPITextToSpeech tts;
  IDData idData;
  TextToSpeechDeviceData textToSpeechDeviceData;
  
  TextToSpeechDeviceNoticeClient noticeClient = null;
  /**
   * Gate for outgoing engine events: doLoop sets it during a lease and clears it after expiry.
   */
  boolean ttsNoticeFlag = false;
  
 
  public static void main(String[] args) {
    // Applied before any socket exists; the request servant later reapplies MaximumHopCount from
    // the properties.
    DeviceIOSocket.setTimeToLive(2);

    DeviceProperties properties = new DeviceProperties();

    properties.checkSystemAndSetProperty("DeviceType","TextToSpeech");
    properties.checkSystemAndSetProperty("DeviceName","TextToSpeech1");
    properties.checkSystemAndSetProperty("DeviceDescription","TextToSpeech device");
    properties.checkSystemAndSetProperty("DeviceVendor","ACME");
    properties.checkSystemAndSetProperty("DeviceVersion","Version 1.0");
    properties.checkSystemAndSetProperty("MaximumHopCount","2");

    TextToSpeechDeviceManager textToSpeechDeviceManager = new TextToSpeechDeviceManager();


    String multicastAddress = null;

    try {
      multicastAddress = textToSpeechDeviceManager.initializeDeviceAddressManager(properties);
    } catch ( AddressFormatException afe) {
      System.err.println("Multicast Address Range Format Error");
      System.exit(2);
    } catch ( UnknownHostException uhe ) {
      System.err.println("UnknownHostException"+ uhe);
      System.exit(3);
    }

    // Both the servant and the notice client read this key, so it must be set before initialize.
    properties.setProperty("DeviceMulticastIPAddress",multicastAddress);

    textToSpeechDeviceManager.initializeDiscoveryManager(properties);
     
    textToSpeechDeviceManager.initialize(properties);

    // initialize has already connected the servant, so this thread only runs the ORB loop.
    textToSpeechDeviceManager.servantThread = new Thread(textToSpeechDeviceManager);
    textToSpeechDeviceManager.servantThread.start();

    // A self-granted one-second lease, so notices are enabled briefly at start-up.
    textToSpeechDeviceManager.willUse(textToSpeechDeviceManager.initialLeasePeriodInMilliSecond);


    textToSpeechDeviceManager.doLoop();
  }

  
  public TextToSpeechDeviceManager() {
    // Reused for every outgoing notice; only eventId changes.
    textToSpeechDeviceData = new TextToSpeechDeviceData(0);
    idData = new IDData(0,0,new String());
    noticeClient = new TextToSpeechDeviceNoticeClient();
    tts = new SAPITextToSpeech();
    tts.addSAPITextToSpeechListener(this);
  }

  public void run() {
   super.startServant();
  }

  public void textToSpeechEventNotified(SAPITextToSpeechEvent ev)
  {
		// Events are dropped unless a lease is active. Otherwise the id is copied into the shared
		// data object and sent.
		if(!ttsNoticeFlag) return;
		textToSpeechDeviceData.eventId = ev.getID();
	  noticeClient.textToSpeechDeviceDataNotice(textToSpeechDeviceData);
  }

  
  /**
   * Never returns. During each lease it enables notices once, restarts a stopped engine and sleeps
   * 500 ms between checks. After expiry it clears notices and sleeps 1000 ms. For example,
   * willUse(5000) at t=0 keeps notices on until about t=5000, checked every 500 ms.
   */
  void doLoop() {
    Date now;
    boolean firsttime = true;
    boolean timeoutflag = true;

    tts.start();
	    
    while(true)
	    {
        firsttime = true;
	      now = new Date();

        while(now.before(expiryDate)) { //isWithinLeasePeriod
	        timeoutflag = false;
		    
          if(firsttime) {
            ttsNoticeFlag = true;
            firsttime = false;
			    }
		    
			// A stopped engine is restarted after a one-second wait. A start failure only prints,
			// and the next step retries.
			if(!tts.isStarted()) {
				try {
				  Thread.sleep(1000);
					tts.start();
				} catch (InterruptedException ie) {
	  			
				} catch(SAPIException e) {
					System.out.println("ERROR: Cannot start TTS Engine");
				}
			}
	      
		    
			try {
        Thread.sleep(dataIntervalInMilliSecond);
        } catch (Exception e) {
        	e.printStackTrace(System.out);
        }
          
          now = new Date();
        }
		
        // timeoutflag is false only when this pass ran inside a lease, so the flag is cleared once
        // per expiry.
        if(!timeoutflag) {
          ttsNoticeFlag = false;
        }
        timeoutflag = true;
		
		try {Thread.sleep(dormantPeriodInMilliSecond);} catch (InterruptedException e) { }
      }
    }

  
  public String initializeDeviceAddressManager( DeviceProperties props) 
    throws UnknownHostException, AddressFormatException { 

    deviceAddressManager = new DeviceAddressManager();

    deviceAddressManager.initialize(props);

      // Returns the multicast address held by the address manager after initialize.
      return deviceAddressManager.deviceAddressInfo.multicastAddress;
  }



  public void initializeDiscoveryManager(DeviceProperties props) {
  	DiscoveryManager discovery = new DiscoveryManager();
  	discovery.initialize(props);
  }


	public void initialize (DeviceProperties props) {
    // Keeps the caller's object itself rather than a copy, so later property changes are shared
    // with it.
    deviceProperties = props;
    super.initialize(props);
    noticeClient.initialize(props);
  }
    

// remote methods 
  public void willUse(long leasePeriod) {
    Date now = new Date();

    // Capped at 30000 ms: at time T, willUse(60000) sets the expiry to T+30000 and willUse(1000)
    // to T+1000. Each call replaces the expiry, even with a shorter one.
    expiryDate.setTime(now.getTime() + Math.min(leasePeriod, maximumLeasePeriodInMilliSecond));
  }
 
 
  public void setProperty(String propertyName, String propertyValue) {
  	deviceProperties.setProperty(propertyName,propertyValue);
  }
  
  
  public void requestProperty(String propertyName) {
  	String propertyValue = deviceProperties.getProperty(propertyName);
  	noticeClient.propertyNotice(propertyName,propertyValue);
  }


	public void enumerateVoiceIDData() {

		// Sends one notice per voice, reusing idData with count set to the total and index running
		// 0 to n-1. Nothing is sent when the engine returns null.
		String[] voiceIds = SAPITextToSpeech.getVoiceIdEnumeration();
		
		if(voiceIds!=null) {
			for(int i=0;i<voiceIds.length;i++) {
				idData.count = voiceIds.length;
				idData.index = i;
				idData.id = SpeechRecognizerDeviceManager.toByteString(voiceIds[i]);
				noticeClient.voiceIDDataNotice(idData);
			}
		}
  	
	}
	

	public void setVoiceID(String id) {
			
		// Undoes the delegate's toByteString encoding before handing the id to the engine.
		String sid = SpeechRecognizerDeviceManager.fromByteString(id);
	  tts.setVoiceId(sid);
				
	}
	

	public void speakText(String text) {

	  tts.speak(text);
  } 
  
  
  public void becomeSilent() {

    tts.becomeSilent();
  } 

}
