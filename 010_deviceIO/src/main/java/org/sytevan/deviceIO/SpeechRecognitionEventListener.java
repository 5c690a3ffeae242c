/*
 * Receives speech-recognition notices and the maximum alternative count reported by the recognizer
 * device.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * speechRecognitionEventListenerのインターフェース
 */
public interface SpeechRecognitionEventListener extends IT3DEventListener {

  /**
   * Called once for each word notice or state notice.
   */
  public void speechRecognitionDataReceived(SpeechRecognitionEvent event);
  /**
   * count is the value the device reports through requestMaximumAlternativeCount.
   */
  public void speechRecognitionMaximumAlternativeCountReceived(int count);

}
