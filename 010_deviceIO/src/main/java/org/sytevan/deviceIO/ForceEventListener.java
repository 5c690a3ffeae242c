package org.sytevan.deviceIO;

/**
 * Every force event listener must implement this interface.
 */
public interface ForceEventListener extends org.sytevan.IT3DEventListener {

    /** a handler of a force event */
    public void forceDataReceived(ForceEvent e);
}
