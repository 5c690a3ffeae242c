/*
 * Runs SphinxServer on a background thread and drives it with SphinxClient over a local socket:
 * the client names a two-second silent WAV file in the temporary directory, asks for a forced
 * alignment of a two-word transcript over a segment, and reads back a result whose times fall
 * within that segment.
 */
package edu.mit.util.sphinx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client and server on 127.0.0.1; needs sox. The recogniser is the stand-in script in stubs/. */
class SphinxTest {
    @TempDir
    Path dir;

    @Test
    void clientGetsTheForcedAlignmentShiftedToTheSegment() throws Exception {
        File data = dir.toFile();
        AudioFormat f = new AudioFormat(16000, 16, 1, true, false);
        // At 16 kHz, 16-bit mono is 2 bytes a frame, so 64000 zero bytes make 32000 frames, two
        // seconds of silence.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[64000]), f, 32000),
            AudioFileFormat.Type.WAVE, new File(data, "talk.wav"));
        File recogniser = new File("../stubs/src/main/scripts/sphinx2-batch");
        assertTrue(recogniser.canExecute());
        System.setProperty("sphinx.batch", recogniser.getPath());

        int port;
        // Port 0 lets the system choose a free port; the socket closes at once so the server can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // the server polls standard input for a key press that stops it
        System.setIn(new ByteArrayInputStream(new byte[0]));
        SphinxServer server = new SphinxServer(port);
        Thread t = new Thread(() -> {
            // The server serves one client and shuts down even if no client connected.
            if (server.connectToClient()) {
                server.processClientInput();
            }
            server.shutdown();
        });
        t.start();

        SphinxClient client = new SphinxClient("127.0.0.1", port, data, data, data);
        assertTrue(client.connect());
        assertFalse(client.processFile("missing.wav"));
        assertTrue(client.processFile("talk.wav"));
        assertTrue(client.forceAlign(1000, 1900, "georgia bar"));
        SphinxResult result = client.retreiveResult();
        client.shutdown();
        // The wait is bounded at five seconds so a server that does not stop cannot hang the test.
        t.join(5000);

        assertFalse(result.hasErrors(), result.toString());
        List<SphinxResultComponent> parts = result.getResults();
        assertEquals(4, parts.size());
        assertEquals("georgia", ((SphinxWord) parts.get(1)).getWord());
        assertEquals(1050, parts.get(1).getStartTime());
        assertEquals("bar", ((SphinxWord) parts.get(2)).getWord());
        assertEquals(1890, parts.get(3).getEndTime());
    }
}
