package org.sytevan;

import java.util.EventListener;

/**
 * Base of the device event listeners.
 */
public interface IT3DEventListener extends EventListener {
}
