package edu.mit.util.sphinx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client and server on 127.0.0.1; needs sox. The recogniser is a script writing a sphinx2 log. */
class SphinxTest {
    @TempDir
    Path dir;

    @Test
    void clientGetsTheForcedAlignmentShiftedToTheSegment() throws Exception {
        File data = dir.toFile();
        AudioFormat f = new AudioFormat(16000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[64000]), f, 32000),
            AudioFileFormat.Type.WAVE, new File(data, "talk.wav"));
        File recogniser = new File(data, "sphinx2-batch");
        Files.writeString(recogniser.toPath(), "#!/bin/sh\nlog=''; prev=''\n"
            + "for a in \"$@\"; do [ \"$prev\" = -logfn ] && log=\"$a\"; prev=\"$a\"; done\n"
            + "[ -f \"$(dirname \"$log\")/tempAudio.wav\" ] || exit 1\n"
            + "printf 'acscr 100\\n Word Beg End AScr\\n <s> 0 10 -5\\n georgia 11 60 -900\\n"
            + " SIL 61 64 -3\\n bar 65 90 -400\\n </s> 91 100 -5\\n Phone Beg End\\n' > \"$log\"\n");
        assertTrue(recogniser.setExecutable(true));
        System.setProperty("sphinx.batch", recogniser.getPath());

        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // the server polls standard input for a key press that stops it
        System.setIn(new ByteArrayInputStream(new byte[0]));
        SphinxServer server = new SphinxServer(port);
        Thread t = new Thread(() -> {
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
        t.join(5000);

        assertFalse(result.hasErrors(), result.toString());
        List<SphinxResultComponent> parts = result.getResults();
        assertEquals(5, parts.size());
        assertEquals("georgia", ((SphinxWord) parts.get(1)).getWord());
        assertEquals(1110, parts.get(1).getStartTime());
        assertTrue(parts.get(2) instanceof SphinxSilence);
        assertEquals(1900, parts.get(3).getEndTime());
    }
}
