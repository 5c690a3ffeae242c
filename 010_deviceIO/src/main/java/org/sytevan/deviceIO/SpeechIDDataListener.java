/*
 * Callback interface for receivers of speech recognizer ID entries.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * 音声認識用のデバイスイベントリスナーのインターフェース
 */
public interface SpeechIDDataListener extends IT3DEventListener {

  /**
   * Called once per recognizer ID in an enumeration.
   */
  public void speechIDDataReceived(SpeechIDDataEvent event);

}
