package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Callback for text-to-speech events forwarded from a remote device.
 */
public interface TextToSpeechDeviceEventListener extends IT3DEventListener {

  public void textToSpeechDeviceDataReceived(TextToSpeechDeviceEvent ev);

}
