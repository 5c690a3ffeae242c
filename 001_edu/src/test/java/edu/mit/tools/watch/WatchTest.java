/*
 * Checks that a CSV transcript in a temporary file turns into timeline elements through Extractor
 * and TimelineData, with sketch lines typed and timed, unusable lines dropped, and that
 * Utils.getOutFile writes the classpath config resource.
 */
package edu.mit.tools.watch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.tools.watch.dataExtraction.Extractor;
import edu.mit.tools.watch.timeline.TimelineData;
import edu.mit.tools.watch.timeline.TimelineDataElement;

import java.io.BufferedWriter;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatchTest {
    /**
     * JUnit gives each test its own empty directory, so the fixed name data.csv in extract never
     * meets another test's file.
     */
    @TempDir
    Path dir;

    /** The timeline elements that Watch extracts from a data file of these lines. */
    Iterator<TimelineDataElement> extract(String lines) throws Exception {
        File data = dir.resolve("data.csv").toFile();
        Files.writeString(data.toPath(), lines);
        Extractor ex = new Extractor();
        ex.run(data);
        // Extractor must run on the file before getResults is read; the elements then come in file
        // order, which the index checks rely on.
        return new TimelineData(ex.getResults()).getTimelineData();
    }

    @Test
    void dataFileBecomesTimelineElements() throws Exception {
        List<TimelineDataElement> elements = new ArrayList<TimelineDataElement>();
        // The two heading lines, Session 1 and the column names, give no element, so five lines
        // yield three.
        for (Iterator<TimelineDataElement> i = extract("Session 1\nstart,s,end,s,text\n"
                 + "0,2,0,9,\"so this piston pushes here\"\n"
                 + "0,5,0,8,\"[line:l1:draw from the top]\"\n"
                 + "1,1,1,10,\"then it rolls down\"\n"); i.hasNext();) {
            elements.add(i.next());
        }
        assertEquals(3, elements.size());
        TimelineDataElement sketch = elements.get(1);
        assertEquals("sketch", sketch.getType());
        assertEquals(5, sketch.getStartTime());
        assertTrue(sketch.getDisplayInfo().contains("objType: line"));
        // 30 seconds a block: 1,1 .. 1,10 is 31 .. 40
        assertEquals(31, elements.get(2).getStartTime());
        assertEquals(40, elements.get(2).getEndTime());
    }

    @Test
    void textThatIsNeitherSpeechNorSketchIsSkipped() throws Exception {
        Iterator<TimelineDataElement> i = extract("0,1,0,2,\"[half open\"\n0,3,0,4,\"then it rolls down\"\n");
        assertEquals(3, i.next().getStartTime());
        assertFalse(i.hasNext());
    }

    @Test
    void blankLinesAroundTheDataAreSkipped() throws Exception {
        assertTrue(extract("\n0,1,0,2,\"so\"\n\n").hasNext());
    }

    @Test
    void outFileKeepsTheWholePath() throws Exception {
        BufferedWriter w = Utils.getOutFile(Utils.recentFN, Utils.TEXT_FILE_SUFFIX, Utils.spacingFN, Utils.TEXT_FILE_SUFFIX);
        w.write(dir.toString());
        w.close();
        // The path is read back through the classpath resource recentFiles.txt, so getOutFile with
        // recentFN must write to that resource's location for the assertion to hold.
        File written = new File(WatchTest.class.getResource("/edu/mit/tools/watch/config/recentFiles.txt").toURI());
        assertEquals(dir.toString(), Files.readString(written.toPath()));
    }
}
