package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

/**
 * This class is superclass of every class for cyber glove input. (e.g. full hand and simple pinch).
 */

public class GloveDeviceEvent extends IT3DEvent {
    /**
        A constant value for a right hand.
    */
    public static final int RIGHT_HAND = 1;
    	/**
    	A constant value for a left hand.
    */
    public static final int LEFT_HAND =2;
    	
    /**
        holds the hand type (RIGHT_HAND or LEFT_HAND) of the glove that generated this event.
    */
    public int		handType;
    
    /**
    Creates a new Glove Device Event whose source is the specified device.
    @param source device from which the event was generated
    @param handType hand type of current hand
    */
    public GloveDeviceEvent(Object source, int handType) {
        super(source);
        
        // Only RIGHT_HAND (1) and LEFT_HAND (2) are accepted; the device's own 0 and 1 codes must
        // be mapped before they reach here.
        if ((handType==RIGHT_HAND) || (handType == LEFT_HAND)) {
            this.handType = handType;
        }
        else throw new IllegalArgumentException("hand type");
    }
}
