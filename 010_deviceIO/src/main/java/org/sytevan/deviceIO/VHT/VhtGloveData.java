package org.sytevan.deviceIO.VHT;

/*
  This class is used to store a snapshot of raw data
  returned by the glove.
*/

public class VhtGloveData {


	/**
	 * Fixed size of 24 entries, whatever the hand model holds.
	 */
	public double angles[] = new double[24];
}
