/*
 * Starts two clock device managers on daemon threads, the second named by the DeviceName system
 * property, and finds both through a discovery delegate, checking that each has its own multicast
 * group. A clock delegate bound to the first manager's group then asks for the time and for the
 * DeviceName property. Its anonymous subclass hands each notice to a blocking queue that the test
 * polls. Discovery and requests are repeated because nothing waits for a manager to be ready
 * before it is asked.
 */
package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.sytevan.deviceIO.IO.DeviceDescriptor;

/**
 * Two clock managers and a clock delegate on the loopback multicast transport: address allocation,
 * discovery, and time and property requests answered by notices.
 */
class ClockOverMulticastTest {

    /**
     * Calls selectDevice for "Clock" with any name and a 1000 ms wait, until at least count
     * devices come back or 15 tries have passed. found is cleared each round, so it holds only the
     * latest answer, and a name listed twice in one answer fails the test. The result is what the
     * last round found, which can be fewer than count.
     */
    static Map<String, DeviceDescriptor> discover(DiscoveryDelegate discovery, int count) {
        Map<String, DeviceDescriptor> found = new HashMap<String, DeviceDescriptor>();
        for (int i = 0; i < 15 && found.size() < count; i++) {
            DeviceDescriptor[] devices = discovery.selectDevice("Clock", "*", 1000);
            found.clear();
            if (devices != null) {
                for (DeviceDescriptor d : devices) {
                    assertTrue(found.put(d.name, d) == null, "a device is listed once: " + d.name);
                }
            }
        }
        return found;
    }

    /**
     * A daemon thread lets the JVM exit while main keeps serving. The test sets DeviceName before
     * the second call so that manager takes the name RealTimeClock2.
     */
    static void startManager() {
        Thread t = new Thread(() -> ClockDeviceManager.main(new String[0]));
        t.setDaemon(true);
        t.start();
    }

    @Test
    void twoManagersGetOwnGroupsAndDelegateGetsTimeAndPropertyNotices() throws Exception {
        DiscoveryDelegate discovery = new DiscoveryDelegate();
        discovery.initialize(new DeviceProperties());

        startManager();
        // The first manager must be found alone, before the property is set, so that it is the one
        // named RealTimeClock1.
        assertEquals(1, discover(discovery, 1).size());
        System.setProperty("DeviceName", "RealTimeClock2");
        try {
            startManager();
            Map<String, DeviceDescriptor> found = discover(discovery, 2);
            assertEquals(2, found.size(), "found " + found.keySet());
            DeviceDescriptor first = found.get("RealTimeClock1");
            DeviceDescriptor second = found.get("RealTimeClock2");
            assertNotNull(first);
            assertNotNull(second);
            // Different groups show that address allocation gave the second manager an address of
            // its own.
            assertNotEquals(first.multicastAddress, second.multicastAddress);

            BlockingQueue<Long> times = new LinkedBlockingQueue<Long>();
            BlockingQueue<String> notices = new LinkedBlockingQueue<String>();
            ClockDeviceDelegate delegate = new ClockDeviceDelegate() {
                public void timeNotice(long time) {
                    times.add(time);
                }

                public void propertyNotice(String name, String value) {
                    notices.add(name + "=" + value);
                }
            };
            DeviceProperties properties = new DeviceProperties();
            properties.setProperty("DeviceMulticastIPAddress", first.multicastAddress);
            delegate.initialize(properties);
            Long time = null;
            // Up to 10 tries of 500 ms each. A time that arrives must lie between the moment just
            // before the request and the moment of the check, so it is the manager's current clock
            // in milliseconds.
            for (int i = 0; i < 10 && time == null; i++) {
                long before = System.currentTimeMillis();
                delegate.requestClient.requestTime();
                time = times.poll(500, TimeUnit.MILLISECONDS);
                if (time != null) {
                    assertTrue(time >= before && time <= System.currentTimeMillis(), "time " + time);
                }
            }
            assertNotNull(time, "no time notice");

            // answered from the properties the manager's main set up
            String property = null;
            for (int i = 0; i < 10 && property == null; i++) {
                delegate.requestClient.requestProperty("DeviceName");
                property = notices.poll(500, TimeUnit.MILLISECONDS);
            }
            // The value comes back through propertyNotice as name=value. The first manager's name
            // shows the delegate talked to the group it was given, not to the second manager.
            assertEquals("DeviceName=RealTimeClock1", property);
        } finally {
            // Cleared in finally so that DeviceName does not leak into other tests in the same
            // JVM.
            System.clearProperty("DeviceName");
        }
    }
}
