package org.sytevan.deviceIO.net;

import java.io.IOException;

/**
 * Makes the multicast sockets of the device ORB (named by org.omg.CORBA.ORBSocketFactoryClass).
 */
public class DeviceIOSocketFactory {
    /** A socket that joins the group and receives what is sent to group:port. */
    public DeviceIOSocket createReceiver(String group, int port) throws IOException {
        // Each call opens a new channel, which the caller must close.
        return new DeviceIOSocket(group, port, true);
    }

    /** A socket that sends to group:port. */
    public DeviceIOSocket createSender(String group, int port) throws IOException {
        // Neither bound to the group nor joined, so it only sends.
        return new DeviceIOSocket(group, port, false);
    }
}
