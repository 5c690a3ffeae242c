package org.sytevan.deviceIO;

import javax.vecmath.Point2d;

import org.sytevan.IT3DEvent;

/**
 * 独自2DPointイベントを保持するクラス
 */
public class Point2dEvent extends IT3DEvent{

  /** ポジションをあらわす2次元点 */
  public Point2d point;

  /**
   * イベント生成
   * @param source [IT3DEvent]
   * @param point Point2d
   */
  public Point2dEvent(Object source, Point2d point) {
    // The point is kept by reference, so later changes by the sender are visible to listeners.
    super(source);
    this.point = point;
  }
}
