/*
 * Status event carrying an id together with a count and an index. All three are stored unchecked,
 * so the index is not bounded by the count.
 */
package org.sytevan.deviceIO;

public class HumanHandCalibrationIDEvent extends HumanHandDeviceStatusEvent {

	public int count;

	public int index;

	public String id;

	public HumanHandCalibrationIDEvent(Object source, int count, int index, String id) {
		super(source);
		this.count = count;
		this.index = index;
		this.id = id;
	}
}
