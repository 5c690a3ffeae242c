/*
 * Tests XMLGroupStatistics on a two-stroke, two-word MultimodalActionHistory written to
 * session.xml. A groups.xml then names those items by id and file path inside a match and a pair.
 * The group file is loaded, and the timing offsets and overlap type of each group are read from
 * the first list entry. A second test checks the duration string from XMLStatistics. Both tests
 * need a display and dispose their windows in finally.
 */
package edu.mit.tools.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.speech.Word;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.SketcherInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A group file naming strokes and words of a sketch history, loaded as the Load button does; the
 * plain statistics of a history.
 */
class XMLGroupStatisticsTest {
    @TempDir
    Path dir;

    /**
     * Five points 10 pixels and 10 ms apart, so the stroke spans t0 to t0 + 40.
     */
    static Stroke stroke(long t0) {
        Stroke s = new Stroke();
        for (int i = 0; i < 5; i++)
            s.addPoint(new TPoint(10 * i, 0, t0 + 10 * i));
        return s;
    }

    /**
     * Builds an empty element such as <stroke id="…" file="…"/>, whose file path ties the id to
     * the history written above.
     */
    static String ref(String tag, Object id, File f) {
        return "<" + tag + " id=\"" + id + "\" file=\"" + f.getPath() + "\"/>";
    }

    @Test
    void groupFileGivesMatchesAndPairsWithTheirOverlap() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        MultimodalActionHistory h = new MultimodalActionHistory();
        Stroke s1 = stroke(1000), s2 = stroke(5000);      // 1000..1040, 5000..5040
        Word w1 = new Word(1000, 1400, "this"), w2 = new Word(2500, 2900, "the");
        h.add(s1); h.add(s2); h.add(w1); h.add(w2);
        File history = dir.resolve("session.xml").toFile();
        h.write(history);
        File groups = dir.resolve("groups.xml").toFile();
        Files.writeString(groups.toPath(), "<?xml version=\"1.0\"?><groups>"
            + "<match>" + ref("stroke", s1.getId(), history) + ref("word", w1.getId(), history) + "</match>"
            + "<pair>" + ref("stroke", s2.getId(), history) + ref("word", w2.getId(), history) + "</pair></groups>");

        XMLGroupStatistics xgs = new XMLGroupStatistics();
        try {
            xgs.loadGroupFile(groups);
            XMLGroupStatistics.GroupStats stats =
                ((XMLGroupStatistics.StatGroupListElement) list(xgs).getModel().getElementAt(0)).getStats();
            XMLGroupStatistics.Group match = stats.getMatches().get(0);
            // Stroke 1 and word 1 both start at 1000, so the start offset is 0.
            assertEquals(0, match.getStrokeStartFirstInMillis());
            // The word ends at 1400 and the stroke at 1040, giving 360.
            assertEquals(360, match.getStrokeEndFirstInMillis());
            assertEquals(XMLGroupStatistics.Overlap.START_SAME_SPEECH_LAST, match.getOverlapType());
            XMLGroupStatistics.Group pair = stats.getPairs().get(0);
            // The stroke starts at 5000 and the word at 2500, so 2500 − 5000 = −2500 and speech
            // comes first.
            assertEquals(-2500, pair.getStrokeStartFirstInMillis());
            assertEquals(XMLGroupStatistics.Overlap.SPEECH_FIRST_SKETCH_LAST, pair.getOverlapType());
        } finally {
            xgs.dispose();
        }
    }

    /**
     * Depth-first search that returns the first JList found under c, or null when there is none.
     */
    static JList list(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JList)
                return (JList) k;
            if (k instanceof Container) {
                JList l = list((Container) k);
                if (l != null)
                    return l;
            }
        }
        return null;
    }

    @Test
    void statisticsGiveTheDurationWithThreeDigitMilliseconds() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        MultimodalActionHistory h = new MultimodalActionHistory();
        // The word spans 1000 to 126034, which is 125034 ms or 2 min 5.034 s. The author property
        // matches sketcher "s1".
        Word w = new Word(1000, 126034, "long");
        w.setProperty("author", "s1");
        h.addSketcher(new SketcherInfo("s1", "speaker"));
        h.add(w);
        XMLStatistics xs = new XMLStatistics();
        try {
            assertEquals("2:05.034", xs.new Stats(h, "talk").getDurationStr());
        } finally {
            xs.dispose();
        }
    }
}
