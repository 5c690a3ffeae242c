/*
 * Callback interface for events carrying a rotation quaternion and a position.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Quat4dAndPoint3dイベントリスナーのインターフェース
 */

public interface Quat4dAndPoint3dListener extends IT3DEventListener {
  /**
   * Called with each delivered rotation-and-position event.
   */
  public void quat4dAndPoint3dReceived(Quat4dAndPoint3dEvent event);
}
