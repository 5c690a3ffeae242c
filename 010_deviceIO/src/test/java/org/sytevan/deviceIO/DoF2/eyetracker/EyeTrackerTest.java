package org.sytevan.deviceIO.DoF2.eyetracker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.sytevan.deviceIO.PtyPair;

/** The eye tracker driver over the javax.comm stand-in and rxtx, against a simulated tracker on a pty. */
class EyeTrackerTest {
    @Test
    void pollsStatusAndDecodesBigEndianReply() throws Exception {
        try (PtyPair pty = new PtyPair()) {
            EyeTracker tracker = new EyeTracker();
            tracker.setPort(pty.devicePort());
            tracker.config();
            try (InputStream in = new FileInputStream(pty.simulatorPort());
                 OutputStream out = new FileOutputStream(pty.simulatorPort())) {
                // The driver polls by sending 'o'. The reply is written only after this first poll
                // arrives, so it answers that poll.
                assertEquals('o', in.read());
                // status, pupil 0x0102, config, horizontal 0xFFFE, vertical 0x0080
                out.write(new byte[] {0, 0x01, 0x02, 0, (byte) 0xFF, (byte) 0xFE, 0x00, (byte) 0x80});
                out.flush();
                assertEquals('o', in.read()); // the next poll shows the reply was read
            } finally {
                // Terminate in finally so the driver lets go of the port even when an assertion
                // fails, before the pty pair closes.
                tracker.terminate();
            }
            // Each value is two big-endian bytes read as unsigned: 0xFF, 0xFE gives 0xFFFE
            // (65534), not -2.
            tracker.update();
            EyeTrackerData d = (EyeTrackerData) tracker.getDatas();
            assertEquals(0x0102, d.PUPIL);
            assertEquals(0xFFFE, d.EYE_H);
            assertEquals(0x0080, d.EYE_V);
        }
    }
}
