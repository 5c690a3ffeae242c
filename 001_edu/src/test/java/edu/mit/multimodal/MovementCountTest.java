package edu.mit.multimodal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MovementCountTest {
    @TempDir
    Path dir;

    @Test
    void bindingsWithoutSemanticsCountByMorpheme() throws Exception {
        // t1's words and gestures, its three bindings left without semantics
        Transcripts.corpus(dir.toFile());
        File t1 = dir.resolve("t1.xml").toFile();
        // The replace clears all three bindings of t1, since transcript writes each with
        // semantics="refers".
        Files.writeString(t1.toPath(), Files.readString(t1.toPath()).replace("semantics=\"refers\"", "semantics=\"\""));
        // two deictic gestures are bound as phrases (slot 4), the tracing one by its stroke (slot 1)
        assertArrayEquals(new int[] { 0, 1, 0, 0, 2, 0 }, MovementCount.do_count(t1));
    }
}
