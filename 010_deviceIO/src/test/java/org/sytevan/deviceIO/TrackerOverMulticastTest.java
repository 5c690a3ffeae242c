/*
 * Starts the tracker manager on a daemon thread, finds it through the delegate's discovery, binds
 * the delegate to its multicast group and keeps only the error-message status events. A request
 * for receiver 1 must come back as the error text. It is retried up to 10 times, 500 ms apart,
 * because nothing waits for the manager to be ready.
 */
package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.sytevan.deviceIO.IO.DeviceDescriptor;

/**
 * The tracker manager on the stand-in tracker (libTracker, one receiver) and a tracker delegate on
 * loopback multicast: a request for an empty receiver slot comes back as an error message.
 */
class TrackerOverMulticastTest {
    @Test
    void emptyReceiverSlotGivesErrorMessage() throws Exception {
        Thread manager = new Thread(() -> TrackerDeviceManager.main(new String[0]));
        manager.setDaemon(true);
        manager.start();

        TrackerDeviceDelegate delegate = new TrackerDeviceDelegate();
        DeviceProperties properties = new DeviceProperties();
        delegate.initializeDiscoveryDelegate(properties);
        DeviceDescriptor[] devices = null;
        for (int i = 0; i < 15 && devices == null; i++) {
            devices = delegate.findDevice();
        }
        assertNotNull(devices, "tracker manager not found");
        properties.setProperty("DeviceMulticastIPAddress", devices[0].multicastAddress);
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        // Other status events are dropped, so only error texts reach the queue.
        delegate.addTrackerDeviceStatusEventListener(ev -> {
            if (ev instanceof TrackerErrorMessageEvent) {
                errors.add(((TrackerErrorMessageEvent) ev).message);
            }
        });
        delegate.initialize(properties);

        String error = null;
        for (int i = 0; i < 10 && error == null; i++) {
            delegate.requestTrackerDeviceData(1);
            error = errors.poll(500, TimeUnit.MILLISECONDS);
        }
        // The requested receiver index, 1, is echoed in brackets.
        assertEquals("Can not get Receiver data [1]", error);
    }
}
