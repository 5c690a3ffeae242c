/*
 * Status event carrying a hand-type code. The constructor stores any int without checking it
 * against RIGHT_HAND or LEFT_HAND.
 */
package org.sytevan.deviceIO;

public class GloveHandTypeEvent extends GloveDeviceStatusEvent {
	public static final int RIGHT_HAND = 1;

	public static final int LEFT_HAND = 2;

	public int handType;

	public GloveHandTypeEvent(Object source, int handType) {
		super(source);
		this.handType = handType;
	}

}
