/*
 * Carries one speech-recognition notice: an event kind taken from the constants below, plus the
 * word, its position in the phrase and which alternative it comes from.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

/**
 *<p>
 * 音声認識イベントを保持するクラス
 */
public class SpeechRecognitionEvent extends IT3DEvent{

  /** 認識ストリームの終了 */
  public static final int END_SR_STREAM = 1;
  /** サウンドスタート */
  public static final int SOUND_STARTED = 2;
  /** サウンド終わり */
  public static final int SOUND_END = 3;
  /** フレーズ開始 */
  public static final int PHRASE_STARTED = 4;
  /** 認識 */
  public static final int RECOGNIZED = 5;
  /** 仮説 */
  public static final int HYPOTHESIS = 6;
  /** ブックマーク */
  public static final int SR_BOOKMARK = 7;
  /** 数値プロパティ変更 */
  public static final int PROPERTY_NUM_CHANGE = 8;
  /** 文字列プロパティ変更 */
  public static final int PROPERTY_STRING_CHANGE = 9;
  /** 誤った認識 */
  public static final int FALSE_RECOGNITION = 10;
  /** 干渉 */
  public static final int INTERFERENCE = 11;
  /** リクエストUI */
  public static final int REQUEST_UI = 12;
  /** 認識ステート切り替え */
  public static final int RECO_STATE_CHANGE = 13;
  /** 適応 */
  public static final int ADAPTATION = 14;
  /** 認識ストリームの開始 */
  public static final int START_SR_STREAM = 15;
  /** 他のコンテキストでの認識 */
  public static final int RECO_OTHER_CONTEXT = 16;
  /** 音声レベル */
  public static final int SR_AUDIO_LEVEL = 17;
  /** プライベートイベント */
  public static final int SR_PRIVATE = 18;
  /** 代替候補の認識 */
  public static final int ALT_RECOGNIZED = 19;
  /** イベントID */
  public int id;
  /**
   * Number of words in the reported phrase; the device manager sends -1 for events other than
   * RECOGNIZED and ALT_RECOGNIZED.
   */
  public int wordCount;
  /**
   * Zero-based position of word within its phrase, or -1 for events that carry no word.
   */
  public int wordIndex;
  /**
   * Number of alternative phrases that have a word at this position, or -1 for events that carry
   * no word.
   */
  public int altCount;
  /**
   * Index of the alternative phrase the word comes from; -1 marks the main recognized phrase and
   * events that carry no word.
   */
  public int altIndex;
  public String word;

  /**
   * Stores the values as given, with no range checks.
   */
  public SpeechRecognitionEvent(Object source,
                                int id,
				int wordCount,
    				int wordIndex,
    				int altCount,
    				int altIndex,
    				String word) {
    super(source);
    this.id = id;
    this.wordCount = wordCount;
    this.wordIndex = wordIndex;
    this.altCount = altCount;
    this.altIndex = altIndex;
    this.word = word;

  }
}
