/*
 * Runs the early-processing tools on generated L-shaped strokes and checks their output.
 * FeatureFileCreator turns labelled .drs files into a matrix of feature rows. GetAvgSpeedPerUser
 * writes one average speed per user prefix for every .drs file in a directory tree.
 * SketchGraphTester prints the corner of a drawn L as a graph node. LabeledSketchReader is checked
 * on a file without a final newline, and Graph.triangulate on keeping the edges it was given. The
 * output files go to temp dirs and are read back with regular expressions.
 */
package edu.mit.sketch.early;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EarlyToolsTest {

    /** An L: down 100 px then right 100 px, a point every 4 px and every dt ms. */
    static StrokeData lStroke(long dt) {
        List<Point> points = new ArrayList<Point>();
        long t = 1000;
        for (int y = 0; y < 100; y += 4, t += dt) points.add(new Point(50, 50 + y, t));
        for (int x = 0; x <= 100; x += 4, t += dt) points.add(new Point(50 + x, 150, t));
        return new StrokeData(points.toArray(new Point[0]));
    }

    static String labeledDrs(StrokeData stroke) {
        // Two element lines come first: type 0 over vertices 20 to 30, which hold the corner at
        // 25, and type 1 over vertices 2 to 12 on the straight part. The stroke block follows with
        // coordinates cast to int.
        StringBuilder s = new StringBuilder("name=test\n{ ( 0 )( 0 20 30 ) }\n{ ( 1 )( 0 2 12 ) }\n");
        s.append("version=v2.0\ntimeConversion=1.0\nname=test\n{");
        for (Point p : stroke.vertices) s.append(" (" + (int) p.x + " " + (int) p.y + " " + p.time_stamp + ")");
        return s.append(" }\n").toString();
    }

    @Test
    void featureFileHasOneRowPerLabeledElementWithTypeAndUser(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("abc1-labeled.drs"), labeledDrs(lStroke(10)));
        Path out = dir.resolve("features.m");
        FeatureFileCreator.main(new String[] { out.toString(), dir.toString() });

        String text = Files.readString(out);
        // The output is one assignment, the output path, " = [ ", the rows and "];".
        assertTrue(text.startsWith(out + " = [ ") && text.endsWith("];"), text);
        // Rows end in ";" with an optional newline, so the split gives one entry per labelled
        // element.
        String[] rows = text.substring(text.indexOf('[') + 1, text.lastIndexOf(']')).trim().split(";\n?");
        assertEquals(2, rows.length, text);
        String[] corner = rows[0].split(", ");
        // The last two columns are the element type and the user, taken from the file name's
        // prefix before its digit.
        assertEquals("0", corner[corner.length - 2]);
        assertEquals("abc", corner[corner.length - 1]);
        // the labeled corner turns by a right angle, the straight part not at all
        assertEquals(Math.PI / 2, Double.parseDouble(corner[1]), 0.01);
        String[] straight = rows[1].split(", ");
        assertEquals("1", straight[straight.length - 2]);
        assertEquals(0.0, Double.parseDouble(straight[1]), 0.01);
    }

    @Test
    void averageSpeedIsPerUserPrefixOverAllDrsFilesBelowTheDirectory(@TempDir Path dir) throws Exception {
        File sub = dir.resolve("session").toFile();
        sub.mkdir();
        // User abc has two files, one in a subdirectory; xyz draws the same L with dt 5, in half
        // the time.
        StrokeWriter.writeStrokesToFile(new File(sub, "abc1.drs"), 1.0, "a", List.of(lStroke(10)));
        StrokeWriter.writeStrokesToFile(new File(dir.toFile(), "abc2.drs"), 1.0, "a", List.of(lStroke(10)));
        StrokeWriter.writeStrokesToFile(new File(dir.toFile(), "xyz1.drs"), 1.0, "x", List.of(lStroke(5)));
        Path out = dir.resolve("speed.m");
        GetAvgSpeedPerUser.main(new String[] { out.toString(), dir.toString() });

        String text = Files.readString(out);
        Matcher abc = Pattern.compile("abc, ([0-9.E-]+);").matcher(text);
        Matcher xyz = Pattern.compile("xyz, ([0-9.E-]+);").matcher(text);
        assertTrue(abc.find() && xyz.find(), text);
        double slow = Double.parseDouble(abc.group(1));
        assertTrue(slow > 0, text);
        // the same ink drawn in half the time is twice as fast
        assertEquals(2 * slow, Double.parseDouble(xyz.group(1)), 1e-9);
    }

    @Test
    void graphOfADrawnLHasItsCornerAsANode() {
        SketchGraphTester pad = new SketchGraphTester();
        pad.handleStroke(lStroke(10));
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // makeGraph prints to System.out, so output is captured here and the old stream restored
        // in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            pad.makeGraph();
        } finally {
            System.setOut(old);
        }
        String printed = buf.toString();
        // A printed node has the form "( 0 )( 0 start end )"; the corner vertex 25 must fall
        // within start to end.
        Matcher node = Pattern.compile("\\( 0 \\)\\( 0 (\\d+) (\\d+) \\)").matcher(printed);
        assertTrue(node.find(), printed);
        // the corner is vertex 25, at (50,150)
        assertTrue(Integer.parseInt(node.group(1)) <= 25 && 25 <= Integer.parseInt(node.group(2)), printed);
    }

    @Test
    void averageSpeedOfAStrokeAtEvenPaceIsThatPace(@TempDir Path dir) throws Exception {
        List<Point> points = new ArrayList<Point>();
        // Ten points 4 px and 10 ms apart give 4/10 = 0.4 px per ms.
        for (int i = 0; i < 10; i++) points.add(new Point(4 * i, 0, 1000 + 10 * i));
        StrokeWriter.writeStrokesToFile(new File(dir.toFile(), "abc1.drs"), 1.0, "a", List.of(new StrokeData(points.toArray(new Point[0]))));
        Path out = dir.resolve("speed.m");
        GetAvgSpeedPerUser.main(new String[] { out.toString(), dir.toString() });
        // 4 px every 10 ms at every point, the last one too
        String text = Files.readString(out);
        Matcher abc = Pattern.compile("abc, ([0-9.E-]+);").matcher(text);
        assertTrue(abc.find(), text);
        assertEquals(0.4, Double.parseDouble(abc.group(1)), 1e-9);
    }

    @Test
    void featureFileReadsTheSubdirectoriesWhenItIsWrittenIntoTheScannedDirectory(@TempDir Path dir) throws Exception {
        Files.createDirectory(dir.resolve("session"));
        // The output file lies in the scanned directory while the labelled sketch sits in a
        // subdirectory, and the sketch's row must still appear.
        Files.writeString(dir.resolve("session").resolve("abc1-labeled.drs"), labeledDrs(lStroke(10)));
        Path out = dir.resolve("features.m");
        FeatureFileCreator.main(new String[] { out.toString(), dir.toString() });
        assertTrue(Files.readString(out).contains(", 0, abc;"), Files.readString(out));
    }

    @Test
    void aLabeledSketchWhoseLastLineHasNoNewlineIsRead(@TempDir Path dir) throws Exception {
        Path drs = dir.resolve("abc1-labeled.drs");
        Files.writeString(drs, "name=test\nversion=v2.0\ntimeConversion=1.0\nname=test");
        // The file ends right after the last name line with no newline; the preemptive timeout
        // turns a hang into a failure, and the file holds no elements.
        LabeledSketch sketch = assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> LabeledSketchReader.loadLabeledSketch(drs.toFile()));
        assertEquals(0, sketch.getElements().size());
    }

    @Test
    void triangulatingKeepsTheGraphsOwnEdges() {
        Graph g = new Graph();
        g.addNode("a");
        g.addNode("b");
        g.addNode("c");
        g.addEdge("a", "b");
        g.addEdge("b", "c");
        // Triangulation may add edges; only the two given edges are checked, in both directions.
        g.triangulate();
        assertTrue(g.isAdjacent("a", "b") && g.isAdjacent("b", "a") && g.isAdjacent("b", "c") && g.isAdjacent("c", "b"));
    }
}
