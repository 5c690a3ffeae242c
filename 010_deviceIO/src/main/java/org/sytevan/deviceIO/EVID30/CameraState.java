/*
 * Mutable record of one camera exchange: a state code, the last sent and reply packets, the send
 * time and two busy flags, all with plain defaults.
 */
package org.sytevan.deviceIO.EVID30;

/**
 * カメラ制御ハンドラ
 */
class CameraState {

  int state = 2;

  byte[] sendPacket = null;
  byte[] replyPacket = null;
  long sendTime = 0;

  /**
   * 指定子機からのレスポンスを待っているかどうかのフラグ
   */
  boolean sn1Busy = false;
  boolean sn2Busy = false;

  public CameraState() {}

}
