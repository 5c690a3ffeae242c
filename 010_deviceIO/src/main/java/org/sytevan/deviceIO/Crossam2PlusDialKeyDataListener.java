package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * This interface defines methods which notifies the change of dial and key data.
 *
 */

public interface Crossam2PlusDialKeyDataListener extends IT3DEventListener {

  /**
   * Called once for each dial and key report.
   */
  public void crossam2PlusDialKeyDataReceived(Crossam2PlusDialKeyDataEvent e);

}
