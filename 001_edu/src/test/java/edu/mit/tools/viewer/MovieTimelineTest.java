package edu.mit.tools.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A task folder with a speaker movie (QuickTime, then AVI): the viewer's clock runs with the movie's time. */
class MovieTimelineTest {
    @TempDir
    Path study;

    @Test
    void clockFollowsTheSpeakerMovie() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        Files.writeString(study.resolve("studyNotes.txt"), "start time of recording: 20000\nend time of recording: 30000\n"
            + "________________________________________\nSat Dec 12 13:40:00 UTC 2026\nDrawing_pez\n\nComments:\n\n");
        File dir = study.resolve("Drawing_pez").toFile();
        dir.mkdirs();
        // a QuickTime movie header only: moov holding mvhd, time scale 600, duration 6000 (10 s)
        ByteBuffer mov = ByteBuffer.allocate(116);
        mov.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
            .putInt(600).putInt(6000).putInt(0x10000);
        // an AVI header only: 40000 microseconds a frame, 250 frames (10 s), read from the file as QuickTime does
        ByteBuffer avi = ByteBuffer.allocate(88).order(ByteOrder.LITTLE_ENDIAN);
        avi.put("RIFF".getBytes()).putInt(80).put("AVI LIST".getBytes()).putInt(68).put("hdrlavih".getBytes())
            .putInt(56).putInt(40000).putInt(0).putInt(0).putInt(0).putInt(250);
        for (ByteBuffer movie : new ByteBuffer[] { mov, avi }) {
            Files.write(new File(dir, "Drawing_pez0.mov").toPath(), movie.array());
            DialogueViewer v = new DialogueViewer(dir);
            try {
                SwingUtilities.invokeAndWait(v.play_pause_button::doClick);
                Thread.sleep(1200);
                // Step > stops the movie, steps it on and shows its time on the clock
                SwingUtilities.invokeAndWait(v.step_forward_button::doClick);
                int time = v.speaker_movie_player.getTime();
                assertTrue(time >= 600 && time < 6000, "movie time " + time);
                assertEquals(String.format("00:%02d.", time / 600), v.m_clock.getText().substring(0, 6));
            } finally {
                v.control_frame.dispose();
                v.speaker_movie_frame.dispose();
            }
        }
    }
}
