/*
 * Writes a transcript with a single Stroke Left event from 24 to 48. It checks that GPPrinter
 * returns 2 for a time inside that event and 0 for a time outside it.
 */
package edu.mit.multimodal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GPPrinterTest {
    @TempDir
    Path dir;

    @Test
    void timesOutsideTheGivenTimelinesHaveNoGesture() throws Exception {
        // only one of the eight phase timelines is coded
        File f = dir.resolve("t.xml").toFile();
        Files.writeString(f.toPath(), "<transcript><timeline name=\"Stroke Left\"><event><start_time>24</start_time>"
            + "<stop_time>48</stop_time></event></timeline></transcript>");
        GPPrinter p = new GPPrinter(f);
        // 30 falls inside the event from 24 to 48.
        assertEquals(2, p.getGP(30));
        assertEquals(0, p.getGP(0));
    }
}
