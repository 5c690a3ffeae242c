package edu.jalvadex.bpaulson.haptics.cyberglove;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * CyberGlove on the stand-in VHT glove (stubs/src/main/c, needs -Djava.library.path to its
 * libraries): connect, read the 22 sensors, and find one joint by its constants.
 */
class CyberGloveReadingTest {
    @Test
    void connectsAndReadsEverySensor() throws Exception {
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < 22; i++) {
            // The raw readings are 100 to 121, one for each of the 22 sensors.
            raw.append(i == 0 ? "" : ",").append(100 + i);
        }
        // Set before constructing and connecting, since this property supplies the glove's raw
        // readings.
        System.setProperty("vht.glove.raw", raw.toString());
        CyberGlove glove = new CyberGlove();
        glove.connect();
        assertEquals(1, glove.getConnectionStatus());
        assertEquals(22, glove.numSensors());
        double[] angles = glove.getSensorData();
        double[] raws = glove.getRawSensorData();
        assertEquals(22, angles.length);
        // Raw sensor 5 reads 100 + 5.
        assertEquals(105.0, raws[5]);
        // index finger, proximal joint is sensor 5 of the glove's order
        assertEquals(angles[5], glove.getAngle(CyberGloveConstants.FINGER_INDEX, CyberGloveConstants.JOINT_PROXIMAL));
        // Palm joint 1 is the last sensor, index 21.
        assertEquals(angles[21], glove.getAngle(CyberGloveConstants.FINGER_PALM, 1));
        assertTrue(glove.statusSwitchOn());
        glove.disconnect();
        // Disconnecting returns the status to 0.
        assertEquals(0, glove.getConnectionStatus());
    }
}
