package edu.mit.tools.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A dialogue directory as the study manager leaves it: notes one level up, sketches inside. */
class DialogueViewerTest {
    @TempDir
    Path study;

    File task(String name) throws Exception {
        // two recordings; the notes block naming a task follows that task's times
        Files.writeString(study.resolve("studyNotes.txt"),
            "start time of recording: 1000\nend time of recording: 9000\n"
            + "________________________________________\nSat Dec 12 13:37:28 UTC 2026\nDiagram_pez\n\nComments:\n\n"
            + "start time of recording: 20000\nnew page started at: 25000\nnew page started at: 26000\n"
            + "end time of recording: 30000\n"
            + "________________________________________\nSat Dec 12 13:40:00 UTC 2026\nDrawing_pez\n\nComments:\n\n");
        File dir = study.resolve(name).toFile();
        dir.mkdirs();
        return dir;
    }

    @Test
    void notesGiveEachTaskItsOwnTimes() throws Exception {
        assertEquals(Long.valueOf(1000), ParseNotes.getStartTime(task("Diagram_pez")));
        File drawing = task("Drawing_pez");
        assertEquals(Long.valueOf(20000), ParseNotes.getStartTime(drawing));
        assertEquals(List.of(25000L, 26000L), ParseNotes.getNewPageTimes(drawing));
        assertNull(ParseNotes.getStartTime(task("NoDiagram_piston")));
    }

    @Test
    void viewerPlaysTheMimioSketchOnTheNotesClock() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        File dir = task("Drawing_pez");
        Files.writeString(dir.toPath().resolve("Drawing_pez.mimio"),
            "version=v2.0\ntimeConversion=1.0\nname=speaker\n{ (10 10 21000) (50 10 21100) (90 10 21200) }\n");
        DialogueViewer v = new DialogueViewer(dir);
        try {
            assertNotNull(v.mimio_player);
            assertNull(v.tablet_sketch_player); // no .drs file
            v.updateTime(750); // QuickTime units of 1/600 s: 1.25 s after the start
            assertEquals("00:01.250", v.m_clock.getText());
            v.updateTime(39003); // 65005 ms
            assertEquals("01:05.005", v.m_clock.getText());
        } finally {
            v.control_frame.dispose();
            v.mimio_player.dispose();
        }
    }
}
