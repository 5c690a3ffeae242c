/*
 * Callback interface for receivers of 2D point events.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * 2DPointイベントリスナーのインターフェース
 */

public interface Point2dListener extends IT3DEventListener {

  /**
   * Called with each delivered Point2dEvent.
   */
  public void point2dReceived(Point2dEvent event);

}
