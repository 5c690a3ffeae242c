package edu.mit.tools.viewer;

import static edu.mit.sketch.database.StudyGuiToolsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.mit.tools.spam.PlayMovie;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A dialogue directory as the study manager leaves it: notes one level up, sketches inside. */
class DialogueViewerTest {
    @TempDir
    Path study;

    /**
     * Every call rewrites studyNotes.txt in the study dir, one level above the task dir it
     * creates.
     */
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
        // Diagram_pez takes the first block's 1000 and Drawing_pez the second's 20000. A task no
        // block names gets null.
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
            // Waits at most 500 × 10 ms = 5 s for the strokes to load.
            for (int i = 0; i < 500 && v.mimio_player.getContentPane().getComponentCount() == 0; i++) {
                Thread.sleep(10); // the strokes load on a worker thread
            }
            v.updateTime(750); // QuickTime units of 1/600 s: 1.25 s after the start
            assertEquals("00:01.250", v.m_clock.getText());
            v.updateTime(39003); // 65005 ms
            // 39003 / 600 = 65.005 s, shown as minutes and seconds of two digits each plus three
            // digits of milliseconds.
            assertEquals("01:05.005", v.m_clock.getText());
        } finally {
            v.control_frame.dispose();
            v.mimio_player.dispose();
        }
    }

    /** An AVI header only: 40000 microseconds a frame, so 25 frames a second, read from the file as QuickTime does. */
    static byte[] aviHeader(int frames) {
        // 88 bytes. RIFF size 80 = 88 - 8, LIST size 68 = 80 - 12, and avih holds 56 bytes. The
        // avih ints are microseconds per frame, max bytes per second, padding, flags and total
        // frames; the rest stays zero.
        ByteBuffer avi = ByteBuffer.allocate(88).order(ByteOrder.LITTLE_ENDIAN);
        avi.put("RIFF".getBytes()).putInt(80).put("AVI LIST".getBytes()).putInt(68).put("hdrlavih".getBytes())
            .putInt(56).putInt(40000).putInt(0).putInt(0).putInt(0).putInt(frames);
        return avi.array();
    }

    /** An hour-long movie (90000 frames of 40 ms) lasts 3600000 ms, the length the sound panel maps samples on. */
    @Test
    void hourLongMovieLastsAnHourInMillis() throws Exception {
        File movie = new File(task("Drawing_pez"), "Drawing_pez0.avi");
        Files.write(movie.toPath(), aviHeader(90000));
        // 90000 × 40 ms = 3600000 ms. In microseconds the product is 3.6e9, past
        // Integer.MAX_VALUE, so the result holds only if it is not taken in int.
        assertEquals(3600000, new PlayMovie(movie).getDurationInMillis());
    }

    /** A speaker movie (QuickTime, then AVI): the viewer's clock runs with the movie's time. */
    @Test
    void clockFollowsTheSpeakerMovie() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        File dir = task("Drawing_pez");
        // a QuickTime movie header only: moov holding mvhd, time scale 600, duration 6000 (10 s)
        ByteBuffer mov = ByteBuffer.allocate(116);
        // moov is 116 bytes and mvhd 108 = 116 - 8. After version/flags and the creation and
        // modification times come time scale 600, duration 6000 and rate 0x10000, which is 1.0 in
        // 16.16 fixed point.
        mov.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
            .putInt(600).putInt(6000).putInt(0x10000);
        // Both movies last 10 s: 6000 / 600 and 250 × 40 ms. The AVI bytes go under the same .mov
        // name.
        for (byte[] movie : new byte[][] { mov.array(), aviHeader(250) }) {
            Files.write(new File(dir, "Drawing_pez0.mov").toPath(), movie);
            DialogueViewer v = new DialogueViewer(dir);
            try {
                SwingUtilities.invokeAndWait(v.play_pause_button::doClick);
                // After 1.2 s of playing, the time is past 600 (1 s), the bound asserted below.
                Thread.sleep(1200);
                // Step > stops the movie, steps it on and shows its time on the clock
                SwingUtilities.invokeAndWait(v.step_forward_button::doClick);
                int time = v.speaker_movie_player.getTime();
                assertTrue(time >= 600 && time < 6000, "movie time " + time);
                // The clock's seconds are time / 600; for example, 750 shows as "00:01.".
                assertEquals(String.format("00:%02d.", time / 600), v.m_clock.getText().substring(0, 6));
            } finally {
                v.control_frame.dispose();
                v.speaker_movie_frame.dispose();
            }
        }
    }

    /** DialogueViewerXML, an 8 s speaker and a 10 s listener movie: the longer one is sped up, both end together. */
    @Test
    void xmlViewerSpeedsUpTheLongerMovie() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        File dir = task("Drawing_pez");
        Files.write(new File(dir, "Drawing_pez0.avi").toPath(), aviHeader(200)); // the speaker, 8 s
        Files.write(new File(dir, "Drawing_pez1.avi").toPath(), aviHeader(250)); // the listener, 10 s
        new DialogueViewerXML(dir, null, null);
        Map<String, Frame> shown = shownFrames();
        MovieDialogueFrame speaker = (MovieDialogueFrame) shown.get("Speaker Video");
        MovieDialogueFrame listener = (MovieDialogueFrame) shown.get("Listener Video");
        JButton play = find(shown.get("Controls"), JButton.class, "Play");
        try {
            SwingUtilities.invokeAndWait(play::doClick);
            long start = System.nanoTime();
            Thread.sleep(1500);
            int s = speaker.getTime(), l = listener.getTime(); // 1/600 s
            // Time runs at 600 units a second; the tolerance of 60 is 0.1 s.
            assertEquals((System.nanoTime() - start) * 600 / 1e9, s, 60, "the speaker (the clock) keeps real time");
            // 10 s / 8 s = 1.25; the tolerance of 30 is 0.05 s.
            assertEquals(1.25 * s, l, 30, "the listener runs 10/8 as fast");
        } finally {
            // The second click pauses, so playback stops before the frames are disposed.
            SwingUtilities.invokeAndWait(play::doClick); // Pause
            for (Frame f : shown.values()) {
                f.dispose();
            }
        }
    }

    /** The frames shown (not yet disposed), by title. */
    static Map<String, Frame> shownFrames() {
        // Frames sharing a title overwrite one another; the last one wins.
        Map<String, Frame> shown = new HashMap<>();
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable()) {
                shown.put(f.getTitle(), f);
            }
        }
        return shown;
    }

    /** Clicks Settings... on Controls and answers the window it opens. */
    static JFrame settings(JFrame controls) throws Exception {
        // The first frame absent before the click is taken as the settings window; null if none
        // opened.
        Set<Frame> before = Set.of(Frame.getFrames());
        SwingUtilities.invokeAndWait(find(controls, JButton.class, "Settings...")::doClick);
        for (Frame f : Frame.getFrames()) {
            if (!before.contains(f)) {
                return (JFrame) f;
            }
        }
        return null;
    }

    /** DialogueViewerXML, Settings..., Set nick names: a nickname set back to the one the dialog opened with sticks. */
    @Test
    void xmlViewerSetsANicknameBackToTheFirstOne() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        File dir = task("Diagram_pez"); // one page, so one sketch
        Files.writeString(dir.toPath().resolve("Diagram_pez.xml"), "<sketch><sketcher id=\"a1\" nickname=\"alice\"/></sketch>");
        new DialogueViewerXML(dir, null, null);
        try {
            JFrame controls = (JFrame) shownFrames().get("Controls");
            JFrame box = settings(controls);
            JTextField name = find(box, JTextField.class, null);
            JButton set = find(box, JButton.class, "Set");
            SwingUtilities.invokeAndWait(() -> {
                name.setText("Ann");
                set.doClick();
                name.setText("alice");
                set.doClick();
            });
            // Settings is opened afresh, so the field shows the stored nickname. It was set to
            // "Ann" and back to "alice", the name it opened with.
            assertEquals("alice", find(settings(controls), JTextField.class, null).getText());
        } finally {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        }
    }
}
