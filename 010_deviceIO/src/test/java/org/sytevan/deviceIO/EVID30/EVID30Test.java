/*
 * Drives the VISCA driver against a camera simulator on a pty pair. On camera 1 it sets power,
 * absolute then relative pan/tilt, direct zoom, manual focus and manual exposure, then reads them
 * back through inquiries. It expects an EVID30Exception for camera 2, which the simulator does not
 * answer. terminate runs in finally so the port is closed even when an assertion fails.
 */
package org.sytevan.deviceIO.EVID30;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.sytevan.deviceIO.PtyPair;
import visca.ViscaCameraSimulator;

/** The VISCA driver against a simulated EVI-D30 on a socat pty pair. */
class EVID30Test {
    @Test
    void commandsAndInquiriesOverVisca() throws Exception {
        try (PtyPair pty = new PtyPair()) {
            ViscaCameraSimulator camera = new ViscaCameraSimulator(pty.simulatorPort());
            Thread t = new Thread(camera);
            t.setDaemon(true);
            t.start();
            EVID30 evid30 = new EVID30(false);
            evid30.setPort(pty.devicePort());
            evid30.config();
            try {
                evid30.setCamPower(1, EVID30.ON);
                // The absolute position (-300, 120) followed by the relative move (10, -20) must
                // read back as (-290, 100), so a relative move adds to the current position.
                evid30.setPanTiltDriveAbsPos(1, 24, 20, -300, 120);
                evid30.setPanTiltDriveRelPos(1, 24, 20, 10, -20);
                evid30.setCamZoomDirect(1, 0x3ff);
                evid30.setCamFocusAF(1, EVID30.OFF);
                evid30.setCamAEManual(1);
                int[] panTilt = new int[2];
                evid30.getPanTiltPos(1, panTilt);
                assertEquals(-290, panTilt[0]);
                assertEquals(100, panTilt[1]);
                assertEquals(0x3ff, evid30.getCamZoomPos(1));
                assertFalse(evid30.getCamFocusAFMode(1));
                assertEquals(EVID30.AE_MANUAL, evid30.getCamAEMode(1));
                assertTrue(camera.power());
                // a camera that does not answer is reported
                assertThrows(EVID30Exception.class, () -> evid30.setCamIrisDirect(2, 3));
            } finally {
                evid30.terminate();
            }
        }
    }
}
