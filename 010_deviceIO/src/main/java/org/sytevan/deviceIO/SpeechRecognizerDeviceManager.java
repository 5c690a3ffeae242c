/*
 * Device side of the speech recognizer. It runs a SAPI recognizer, answers requests for the lease,
 * properties, recognizer IDs and alternative count, and sends results through a notice client.
 * main sets up the address manager, discovery and the request servant thread, grants an initial
 * lease and enters doLoop. doLoop keeps the recognizer running while expiryDate lies in the future
 * and stops it once the lease runs out; willUse moves expiryDate. Recognizer callbacks are
 * forwarded only while doLoop has recogNoticeFlag set. The single data buffer and the single
 * idData object are refilled for every notice.
 */
package org.sytevan.deviceIO;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.sytevan.deviceIO.IO.DeviceDescriptor;
import org.sytevan.deviceIO.IO.IDData;
import org.sytevan.deviceIO.IO.SpeechRecognizerDeviceData;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.sytevan.deviceIO.speech.SAPI5.SAPIException;
import org.sytevan.deviceIO.speech.SAPI5.SAPIPhrase;
import org.sytevan.deviceIO.speech.SAPI5.SAPISpeechRecogEvent;
import org.sytevan.deviceIO.speech.SAPI5.SAPISpeechRecogListener;
import org.sytevan.deviceIO.speech.SAPI5.SAPISpeechRecognizer;

/**
 *SpeechRecognizerデバイスへのRequestを受けるサーバントの実装クラス
 *SpeechRecognizerの出力をデバイスイベントとして通知する
 *
 */
public class SpeechRecognizerDeviceManager extends SpeechRecognizerDeviceRequestServant
                                 implements Runnable, SAPISpeechRecogListener {

  DiscoveryManager discovery = null;
  DeviceAddressManager deviceAddressManager = null;
  DeviceDescriptor deviceDescriptor = null;
  Properties deviceProperties = new Properties();
  Thread  servantThread = null;
  /**
   * End of the current lease. It starts at construction time, so doLoop stays idle until willUse
   * sets a later time.
   */
  Date expiryDate = new Date();

  /**
   * Lease that main grants at startup.
   */
  long initialLeasePeriodInMilliSecond = 1000;
  /**
   * Upper bound that willUse applies to any requested lease.
   */
  long maximumLeasePeriodInMilliSecond = 30000;
  /**
   * Pause between lease checks while no lease is active.
   */
  long dormantPeriodInMilliSecond = 1000;
  /**
   * Polling interval while a lease is active.
   */
  long dataIntervalInMilliSecond = 500;

  SAPISpeechRecognizer spr;
  IDData idData;
  /**
   * One buffer shared by all data notices; every field is overwritten before each send.
   */
  SpeechRecognizerDeviceData speechRecognizerDeviceData;

  SpeechRecognizerDeviceNoticeClient noticeClient = null;
  /**
   * Limits how many alternative phrases are reported per recognition;
   * requestMaximumAlternativeCount also reports this value.
   */
  int maxAltNoticeCnt = 10;

  /**
   * Written by doLoop; while it is false, speechRecogEventNotified returns at once.
   */
  boolean recogNoticeFlag = false;

  /**
   * Slot j counts the alternative phrases that have a word at position j.
   */
  Vector altCnts = new Vector(100);

  public static void main(String[] args) {

    // Sets the hop count for DeviceIOSocket before any network setup begins.
    DeviceIOSocket.setTimeToLive(2);

    DeviceProperties properties = new DeviceProperties();

    properties.checkSystemAndSetProperty("DeviceType", "SpeechRecognizer");
    properties.checkSystemAndSetProperty("DeviceName", "SpeechRecognizer1");
    properties.checkSystemAndSetProperty("DeviceDescription", "SpeechRecognizer device");
    properties.checkSystemAndSetProperty("DeviceVendor", "ExampleVendor");
    properties.checkSystemAndSetProperty("DeviceVersion", "Version 1.0");
    properties.checkSystemAndSetProperty("MaximumHopCount","2");

    SpeechRecognizerDeviceManager speechRecognizerDeviceManager = new SpeechRecognizerDeviceManager();

    //initialize DeviceAddressManager
    String multicastAddress = null;

    try{
      // Exits with status 2 on a bad address range format and 3 on an unknown host.
      multicastAddress = speechRecognizerDeviceManager.initializeDeviceAddressManager(properties);
    }catch (AddressFormatException ex) {
      System.err.println("Multicast Address Range Format Error");
      System.exit(2);
    }catch (UnknownHostException ex) {
      System.err.println("UnknownHostException"+ex);
      System.exit(3);
    }

    // The multicast address picked by the address manager is stored where initialize reads it for
    // the ORB.
    properties.setProperty("DeviceMulticastIPAddress", multicastAddress);

    //initialize DiscoveryManager
    speechRecognizerDeviceManager.initializeDiscoveryManager(properties);

    //initialize
    speechRecognizerDeviceManager.initialize(properties);

    // Runs the request servant on its own thread, because doLoop below takes over the main thread.
    speechRecognizerDeviceManager.servantThread = new Thread(speechRecognizerDeviceManager);
    speechRecognizerDeviceManager.servantThread.start();

    // initialize will use
    speechRecognizerDeviceManager.willUse(speechRecognizerDeviceManager.initialLeasePeriodInMilliSecond);

    // doLoop never returns.
    speechRecognizerDeviceManager.doLoop();
  }

  public SpeechRecognizerDeviceManager() {
    // Starts with zero counts and empty strings; the fields are refilled before every notice.
    speechRecognizerDeviceData = new SpeechRecognizerDeviceData(0, 0, 0, 0, 0, "");
    idData = new IDData(0, 0, "");
    noticeClient = new SpeechRecognizerDeviceNoticeClient();
    spr = new SAPISpeechRecognizer();
    // Registers this object so recognizer callbacks reach speechRecogEventNotified.
    spr.addSAPISpeechRecogListener(this);
  }

  public void run() {
    super.startServant();
  }


  public void speechRecogEventNotified(SAPISpeechRecogEvent ev) {
    // Drops every event that arrives outside an active lease.
    if(recogNoticeFlag == false)
      return;
    if(ev.getID() == SpeechRecognitionEvent.RECOGNIZED) {
      SAPIPhrase[] alts = ev.getAlternatePhrases();
      altCnts.clear();
      // clear followed by setSize(100) leaves 100 null slots, so unused positions read as null.
      // get and setElementAt accept only positions 0 to 99.
      altCnts.setSize(100);
      if(alts != null) {
        for(int i = 0; i < alts.length; i++) {
          if(alts[i] != null) {
	    String[] altStrs = alts[i].getElement();

	    // Adds one to each position the alternative covers; alternatives of 3 and 2 words give
	    // counts 2, 2, 1.
	    for(int j = 0; j < altStrs.length; j++) {
	      Integer altCnt = (Integer)altCnts.get(j);
	      if(altCnt == null) {
                altCnts.setElementAt(new Integer(1), j);
	      } else {
	        altCnts.setElementAt(new Integer(altCnt.intValue()+1), j);
	      }
	    }
          }
        }
      }
      SAPIPhrase phrase = ev.getRecogPhrase();
      String[] elems = phrase.getElement();
      if(elems != null) {
        for(int i = 0; i < elems.length; i++) {
          // One notice per word of the main phrase, each carrying that word's index and the
          // alternative count for its position.
          speechRecognizerDeviceData.eventId = ev.getID();
          speechRecognizerDeviceData.wordCount = elems.length;
          speechRecognizerDeviceData.wordIndex = i;

          Integer altCountO = (Integer)altCnts.get(i);
	  if(altCountO != null) {
            speechRecognizerDeviceData.altCount = altCountO.intValue();
	  } else {
            speechRecognizerDeviceData.altCount = 0;
	  }
          // -1 marks a word from the main recognized phrase rather than an alternative.
          speechRecognizerDeviceData.altIndex = -1;
          speechRecognizerDeviceData.word = toByteString(elems[i]);
          noticeClient.speechRecognizerDeviceDataNotice(speechRecognizerDeviceData);
        }
      }
      if(alts != null) {
        for(int h = 0; h < alts.length; h++) {
	  // Stops after maxAltNoticeCnt alternatives; with 10 that means indices 0 to 9, and a value
	  // of 0 or less sends none.
	  if(h >= maxAltNoticeCnt) {
	    break;
          }
          SAPIPhrase altPhrase = alts[h];
          elems = altPhrase.getElement();
          if(elems != null) {
            for(int i = 0; i < elems.length; i++) {
               speechRecognizerDeviceData.eventId = SpeechRecognitionEvent.ALT_RECOGNIZED;
               speechRecognizerDeviceData.wordCount = elems.length;
               speechRecognizerDeviceData.wordIndex = i;

               // altCount uses the totals across all alternatives, not just this one, for word
               // position i.
               Integer altCountO = (Integer)altCnts.get(i);
               if(altCountO != null) {
                 speechRecognizerDeviceData.altCount = altCountO.intValue();
               } else {
                 speechRecognizerDeviceData.altCount = 0;
               }
               speechRecognizerDeviceData.altIndex = h;
               speechRecognizerDeviceData.word = toByteString(elems[i]);
               noticeClient.speechRecognizerDeviceDataNotice(speechRecognizerDeviceData);
            }
          }
        }
      }
    } else {
      // Events other than RECOGNIZED carry only their ID, with -1 counts and an empty word.
      speechRecognizerDeviceData.eventId = ev.getID();
      speechRecognizerDeviceData.wordCount = -1;
      speechRecognizerDeviceData.wordIndex = -1;
      speechRecognizerDeviceData.altCount = -1;
      speechRecognizerDeviceData.altIndex = -1;
      speechRecognizerDeviceData.word = "";
      noticeClient.speechRecognizerDeviceDataNotice(speechRecognizerDeviceData);
    }
  }


  /**
   * Runs forever. While the current time is before expiryDate, the first pass starts the
   * recognizer and enables notices. Later passes restart it after a one-second pause if it has
   * stopped, and every pass sleeps dataIntervalInMilliSecond. When the lease ends, a lease that
   * was active is shut down, then the loop sleeps dormantPeriodInMilliSecond and checks again.
   */
  void doLoop() {
    boolean first = true;
    boolean ended = true;
    while(true) {
      first = true;
      for(Date current=new Date();current.before(expiryDate);current=new Date()) {
        ended = false;
        if(first == true) {
          try {
            spr.start();
          }
          catch (SAPIException e) {
            e.printStackTrace(System.out);
          }
          // Notices are enabled even if start threw; the isStarted check below keeps retrying.
          recogNoticeFlag = true;
          first = false;
        }
        if(spr.isStarted() == false) {
          try {
            Thread.sleep(1000);
            spr.start();
          }catch (InterruptedException e) {
          }catch (SAPIException e) {
            System.out.println("ERROR: Cannot start SpeechRecognition Engine");
          }
        }
        try {
            
          Thread.sleep(dataIntervalInMilliSecond);
        }catch (Exception e) {
          e.printStackTrace(System.out);
        }

      }
      // ended is false only if the inner loop ran at least once, so stop is called once per lease
      // and not on idle passes.
      if(!ended) {
        // Cleared before stop, so callbacks raised during shutdown are dropped.
        recogNoticeFlag = false;
        spr.stop();
      }
      ended = true;
      try {
        Thread.sleep(dormantPeriodInMilliSecond);
      }catch (InterruptedException e) {
      }
    }
  }

  //initializeDeviceAddressManager
  public String initializeDeviceAddressManager(DeviceProperties properties)
                                throws UnknownHostException, AddressFormatException {

    deviceAddressManager = new DeviceAddressManager();
    deviceAddressManager.initialize(properties);
    // Returns the address the manager chose; main stores it as DeviceMulticastIPAddress.
    return deviceAddressManager.deviceAddressInfo.multicastAddress;

  }

  //initializeDiscoveryManager
  public void initializeDiscoveryManager(DeviceProperties properties) {

    DiscoveryManager discovery = new DiscoveryManager();
    discovery.initialize(properties);

  }

  public void initialize(DeviceProperties properties) {
    // Keeps the same properties object the ORB is built from, so setProperty and requestProperty
    // work on it.
    deviceProperties = properties;
    super.initialize(properties);
    noticeClient.initialize(properties);
  }

  //interface methods from Request (SpeechRecognizerDeviceRequestServant)
  public void willUse(long leasePeriodInMilliSecond) {

    Date current = new Date();
    // The lease is replaced, not extended: willUse(60000) at time t gives expiry t+30000.
    expiryDate.setTime(current.getTime()
      + Math.min(leasePeriodInMilliSecond, maximumLeasePeriodInMilliSecond));

  }

  public void setProperty(String propertyName, String propertyValue) {
    deviceProperties.setProperty(propertyName, propertyValue);
  }

  public void requestProperty(String propertyName) {
    String propertyValue = deviceProperties.getProperty(propertyName);
    System.out.println("NAME:"+propertyName+" PROP:"+propertyValue);
    // An unknown property is printed and then ignored; no notice is sent.
    if(propertyValue == null) {
       return;
    }
    noticeClient.propertyNotice(propertyName, propertyValue);
  }

  public void enumerateRecognizerIDData() {
    String[] recoIds = org.sytevan.deviceIO.speech.SAPI5.SAPISpeechRecognizer.getRecognizerIdEnumeration();
    if(recoIds != null) {
      // Sends one notice per recognizer ID, each carrying the total count and its own index.
      for(int i = 0; i < recoIds.length; i++) {
        idData.count = recoIds.length;
        idData.index = i;
        idData.id = toByteString(recoIds[i]);
        noticeClient.recognizerIDDataNotice(idData);
      }
    }
  }

  public void requestMaximumAlternativeCount() {
    noticeClient.maximumAlternativeCountNotice(maxAltNoticeCnt);
  }

  public void setMaximumAlternativeCount(int count) {
    // No check is made; 0 or a negative value stops all alternative notices.
    maxAltNoticeCnt = count;
  }

  public void setRecognizerID(String id) {
    // The id arrives hex-encoded from the delegate.
    String sid = fromByteString(id);
    System.out.println("RECOG ID = ("+sid+")");
    spr.setRecognizerId(sid);
  }


   static Vector strVec = new Vector(1000);

   // 各バイトを2桁の16進数で表した文字列に変換する
   static String toByteString(String str) {
     // getBytes uses the default charset, and each byte becomes two lowercase hex digits: "A"
     // gives "41" and byte 0x0a gives "0a".
     byte[] bytes = str.getBytes();
     String rStr = "";
     for(int i = 0; i < bytes.length; i++) {
        String hex = Integer.toHexString(bytes[i]&0xff);
        if(hex.length() < 2) {
          hex = "0" + hex;
        }
        rStr += hex;
     }
     return rStr;
   }

   static String fromByteString(String str) {
     // length/2 rounds down, so a trailing odd character is ignored; a pair that is not hex throws
     // NumberFormatException.
     byte[] bytes = new byte[str.length()/2];
     for(int i = 0; i < bytes.length; i++) {
       bytes[i] = (byte)Integer.parseInt(str.substring(i*2, i*2+2), 16);
     }
     return(new String(bytes));
   }
}
