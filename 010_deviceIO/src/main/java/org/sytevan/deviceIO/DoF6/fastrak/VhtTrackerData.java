package org.sytevan.deviceIO.DoF6.fastrak;

/**
 * This class wraps the position array of a position reading from a tracker.
 */
public class VhtTrackerData
{

/**
 * This is the array of position values of the receiver.
 */
public double[] position;

/**
 * Constructor.
 *
 * Allocates the array of values.
 */
public VhtTrackerData()
{
// Fixed size that the native code fills.
position = new double[1024];
}
} // class VhtTrackerData
