package org.sytevan;

import java.util.EventObject;

/**
 * Base of the device events handed to listeners.
 */
public class IT3DEvent extends EventObject {
    /**
     * source must not be null; EventObject throws IllegalArgumentException for it.
     */
    public IT3DEvent(Object source) {
        super(source);
    }
}
