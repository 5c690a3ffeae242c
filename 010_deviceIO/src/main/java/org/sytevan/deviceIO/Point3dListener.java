/*
 * Callback interface for receivers of 3D position events.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Point3dイベントリスナーのインターフェース
 */
public interface Point3dListener extends IT3DEventListener {
  /**
   * Called with each delivered Point3dEvent.
   */
  public void point3dReceived(Point3dEvent event);
}
