package org.sytevan.deviceIO;

import org.sytevan.IT3DEventListener;

/**
 * Receives TotalPressureEvent notifications.
 */
public interface TotalPressureListener extends IT3DEventListener
{

/**
 * Called when the TotalPressureDevice sends events.
 *
 * @param tme TotalPressureEvent to handle
 */
  public void totalPressureReceived(TotalPressureEvent tme);
}
