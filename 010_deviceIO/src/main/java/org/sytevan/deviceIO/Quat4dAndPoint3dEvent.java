package org.sytevan.deviceIO;

import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;

import org.sytevan.IT3DEvent;

/**
 *<p>
 * 独自デバイス情報イベントを保持するクラス.<br>
 * 3次元座標においてvecmathを用いてデバイスのPositionとRotationをあらわす
 */
public class Quat4dAndPoint3dEvent extends IT3DEvent {
  /**
   * 立体の回転具合をあらわす4次元ベクトル
   */
  public Quat4d rotation;

  /**
   * 立体内の位置をあらわす3次元ベクトル
   */
  public Point3d position;

  /**
   * イベント生成
   * @param source [IT3DEvent]
   * @param rotation Quat4d
   * @param position Point3d
   */
  public Quat4dAndPoint3dEvent(Object source, Quat4d rotation, Point3d position) {
    // Rotation and position are stored by reference; either may be null if the caller passes null.
    super(source);
    this.rotation = rotation;
    this.position = position;
  }
}
