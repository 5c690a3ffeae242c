package org.sytevan.deviceIO;

import javax.vecmath.Point3d;

import org.sytevan.IT3DEvent;

/**
 *<p>
 * 独自Point3dイベントを保持するクラス.<br>
 * 3次元ポインタでのポジションをあらわす
 */

public class Point3dEvent extends IT3DEvent{

  /**
   * ポジションをあらわす3次元点
   */
  public Point3d position = null;

  /**
   * イベント生成
   * @param source [IT3DEvent]
   */
  public Point3dEvent(Object source) {
    // Leaves position null; listeners must check it before use.
    super(source);
  }

  /**
   * イベント生成
   * @param source [IT3DEvent]
   * @param point
   */
  public Point3dEvent(Object source, Point3d point) {
    super(source);
    // Stored by reference, not copied.
    position =point;
  }
}
