/*
 * Runs a VISCA camera simulator on one end of a pty pair and the camera manager's main on the
 * other, each on a daemon thread. The delegate finds the manager through discovery, is bound to
 * its multicast group and queues every camera event. After willUse, a pan/tilt command of 10 and
 * -5 degrees must come back as an event whose position matches the simulator's step counts.
 */
package org.sytevan.deviceIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import visca.ViscaCameraSimulator;
import org.sytevan.deviceIO.IO.DeviceDescriptor;

/**
 * The camera manager on a simulated EVI-D30 (socat pty) and a camera delegate on loopback multicast:
 * a pan/tilt command goes to the camera, and the changed position comes back as a notice.
 */
class CommunicationCameraOverMulticastTest {
    @Test
    void panTiltCommandComesBackAsNotice() throws Exception {
        // Try-with-resources stops socat and removes the pty links when the test ends, even on
        // failure.
        try (PtyPair pty = new PtyPair()) {
            ViscaCameraSimulator camera = new ViscaCameraSimulator(pty.simulatorPort());
            Thread cam = new Thread(camera);
            cam.setDaemon(true);
            cam.start();
            Thread manager = new Thread(() -> CommunicationCameraDeviceManager.main(
                    new String[] {"-port", pty.devicePort()}));
            manager.setDaemon(true);
            manager.start();

            CommunicationCameraDeviceDelegate delegate = new CommunicationCameraDeviceDelegate();
            DeviceProperties properties = new DeviceProperties();
            delegate.initializeDiscoveryDelegate(properties);
            DeviceDescriptor[] devices = null;
            // findDevice gives null until the manager has answered, so it is tried up to 15 times.
            for (int i = 0; i < 15 && devices == null; i++) {
                devices = delegate.findDevice();
            }
            assertNotNull(devices, "camera manager not found");
            properties.setProperty("DeviceMulticastIPAddress", devices[0].multicastAddress);
            BlockingQueue<CommunicationCameraDeviceEvent> events = new LinkedBlockingQueue<>();
            delegate.addCommunicationCameraDeviceEventListener(events::add);
            delegate.initialize(properties);
            Thread.sleep(200);
            delegate.willUse(10000);
            delegate.setPanTilt(Math.toRadians(10), Math.toRadians(-5));
            CommunicationCameraDeviceEvent moved = null;
            for (int i = 0; i < 30 && moved == null; i++) {
                CommunicationCameraDeviceEvent e = events.poll(200, TimeUnit.MILLISECONDS);
                // Events that still show a pan of 0 are skipped, so only the first notice after
                // the move counts, within 30 polls of 200 ms.
                if (e != null && Math.abs(e.panTilt.x) > 0) {
                    moved = e;
                }
            }
            assertNotNull(moved, "no pan/tilt notice");
            // 10 degrees is 88 pan steps, -5 degrees is -60 tilt steps, read back in radians
            assertEquals(Math.toRadians(88 / 8.8), moved.panTilt.x, 1e-9);
            assertEquals(Math.toRadians(-60 / 12.), moved.panTilt.y, 1e-9);
            // The simulator must itself hold 88 pan steps, which shows the command reached the
            // camera and did not only come back as a notice.
            assertEquals(88, camera.pan());
        }
    }
}
