package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

/**
 *<p>
 * 音声認識エンジンのID情報イベントを保持するクラス
 */
public class SpeechIDDataEvent extends IT3DEvent{

  /** IDの総数 */
  public int count;

  /** インデックス */
  public int index;

  /** 認識エンジンのID */
  public String id;

  /**
   * イベント生成
   * @param source [IT3DEvent]
   * @param count int
   * @param index int
   * @param id String
   */
  public SpeechIDDataEvent(Object source, int count, int index, String id) {
    // index runs from 0 to count-1 over one enumeration, so a listener can tell the last ID when
    // index equals count-1.
    super(source);
    this.count = count;
    this.index = index;
    this.id = id;
  }
}
