/*
 * Starts socat to link two raw, non-echoing ptys under the names dev and sim in a new temp
 * directory. It waits up to about two seconds, checking 100 times 20 ms apart, and resolves both
 * links to the real device paths. close stops socat, waits up to two seconds and deletes the links
 * and the directory.
 */
package org.sytevan.deviceIO;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a socat pty pair, one end for the driver, one for a simulated device.
 */
public class PtyPair implements AutoCloseable {
    private final Process socat;
    private final File dir;
    private final String device;
    private final String simulator;

    public PtyPair() throws Exception {
        dir = Files.createTempDirectory("pty").toFile();
        File a = new File(dir, "dev");
        File b = new File(dir, "sim");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b)
                .redirectErrorStream(true).start();
        for (int i = 0; i < 100 && !(a.exists() && b.exists()); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
        }
        device = a.getCanonicalPath();
        simulator = b.getCanonicalPath();
    }

    public String devicePort() {
        return device;
    }

    public String simulatorPort() {
        return simulator;
    }

    @Override
    public void close() throws Exception {
        socat.destroy();
        socat.waitFor(2, TimeUnit.SECONDS);
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }
}
