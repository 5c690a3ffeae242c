package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.sytevan.deviceIO.IO.DeviceDescriptor;

/**
 * The PHANToM manager on the stand-in arm (libphantom) and a PHANToM delegate on loopback
 * multicast: the moving stylus comes back as notices, and a force set through the delegate reaches
 * the arm limited to 3 N.
 */
class PHANToMOverMulticastTest {
    @Test
    void stylusNoticesAndLimitedForce() throws Exception {
        // Must be in place before the manager thread starts, because the manager reads this input.
        System.setIn(new ByteArrayInputStream("\n".getBytes())); // "move the arm to its origin", Enter
        Thread manager = new Thread(() -> PHANToMDeviceManager.main(new String[0]));
        manager.setDaemon(true);
        manager.start();

        PHANToMDeviceDelegate delegate = new PHANToMDeviceDelegate();
        DeviceProperties properties = new DeviceProperties();
        delegate.initializeDiscoveryDelegate(properties);
        DeviceDescriptor[] devices = null;
        // findDevice gives null until a manager answers; up to 15 tries give the manager time to
        // start.
        for (int i = 0; i < 15 && devices == null; i++) {
            devices = delegate.findDevice();
        }
        assertNotNull(devices, "PHANToM manager not found");
        // From here on, talk on the multicast address the manager announced.
        properties.setProperty("DeviceMulticastIPAddress", devices[0].multicastAddress);
        BlockingQueue<double[]> notices = new LinkedBlockingQueue<>();
        // The listener is added before initialize so that no early notice is missed.
        delegate.addPHANToMDeviceEventListener(ev -> notices.add(new double[] {
                ev.position.x, ev.position.y, ev.force.x, ev.force.y, ev.force.z}));
        delegate.initialize(properties);
        Thread.sleep(200);
        delegate.willUse(10000);

        double[] first = notices.poll(3, TimeUnit.SECONDS);
        assertNotNull(first, "no PHANToM notice");
        delegate.setForce(3, 4, 0);
        double[] pushed = null;
        for (int i = 0; i < 100 && pushed == null; i++) {
            double[] n = notices.poll(100, TimeUnit.MILLISECONDS);
            // Notices from before the force took effect have a zero force x and are skipped; 100
            // polls of 100 ms allow about 10 s.
            if (n != null && n[2] != 0) {
                pushed = n;
            }
        }
        assertNotNull(pushed, "no notice with the force set");
        // (3, 4, 0) N is 5 N long: scaled to 3 N
        assertEquals(1.8, pushed[2], 1e-9);
        assertEquals(2.4, pushed[3], 1e-9);
        assertEquals(0.0, pushed[4], 1e-9);
        // Compared as "x,y" strings so one assertion covers both coordinates.
        assertNotEquals(first[0] + "," + first[1], pushed[0] + "," + pushed[1], "the stylus moves");
    }
}
