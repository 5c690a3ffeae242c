/*
 * Runs the two corner finders, CornerFinder and CornerFinderEight, on strokes written as sketch
 * files into a temporary directory, and checks the corners each returns. drawnSquare builds the
 * shared stroke: a square whose pen slows into every corner, so both speed and direction mark the
 * corners. A second square is drawn at an even pace with one pause, so only the turns mark them.
 * quietly discards the finders' printing, while the last test captures that printing to read the
 * arc recognizer's labels.
 */
package edu.jalvadex.bde.cornerfinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A square drawn clockwise from its top left corner, slowing down into each corner, as the
 * testers read it from a stroke file.
 */
class CornerFinderTest
{
    /**
     * Corners in drawing order; each side is 96 pixels long, walked in steps of 96 / 24 = 4
     * pixels.
     */
    static final int[][] SQUARE = {{100, 100}, {196, 100}, {196, 196}, {100, 196}};

    static File drawnSquare(Path dir) throws Exception
    {
        StringBuilder xml = new StringBuilder("<BeginSketch><stroke>\n");
        long t = 1000;
        for (int side = 0; side < 4; side++) {
            int[] a = SQUARE[side], b = SQUARE[(side + 1) % 4];
            int steps = side == 3 ? 22 : 24; // the last side stops short of the start
            for (int i = 0; i < steps; i++) {
                // f runs from 0 to 23/24, so a side never writes the corner it ends on; the next
                // side starts there at f = 0.
                double f = i / 24.0;
                // Each time step is 8 / (0.3 + sin(pi f)) ms, truncated: 26 ms at a corner (f =
                // 0), falling to 6 ms mid-side (f = 1/2), so the pen moves slowly near every
                // corner.
                t += (long)(8 / (0.3 + Math.sin(Math.PI * f)));
                xml.append("<point x=\"").append(a[0] + (b[0] - a[0]) * f).append("\" y=\"")
                   .append(a[1] + (b[1] - a[1]) * f).append("\" time=\"").append(t).append("\"/>\n");
            }
        }
        // The stroke holds 24 + 24 + 24 + 22 = 94 points.
        xml.append("</stroke></BeginSketch>\n");
        File f = dir.resolve("square.xml").toFile();
        Files.writeString(f.toPath(), xml);
        return f;
    }

    /** The corners found, the finders' own printing set aside. */
    static List<PointValue> quietly(Supplier<ArrayList<PointValue>> finder)
    {
        // The old stream is put back in the finally block, so a finder that throws does not leave
        // System.out silenced for later tests.
        PrintStream out = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            return finder.get();
        } finally {
            System.setOut(out);
        }
    }

    static void assertSquareCorners(List<PointValue> corners)
    {
        assertEquals(5, corners.size(), "start, three corners, end");
        // Index 0 (the start) and index 4 (the end) are not checked; indices 1 to 3 must lie
        // within 6 pixels, one and a half point spacings, of SQUARE[1], SQUARE[2] and SQUARE[3].
        for (int c = 1; c < 4; c++) {
            PointValue p = corners.get(c);
            assertTrue(Math.abs(p.getPoint().getX() - SQUARE[c][0]) <= 6 && Math.abs(p.getPoint().getY() - SQUARE[c][1]) <= 6,
                       "corner " + c + " at " + p.getPoint());
        }
    }

    @Test
    void findsTheCornersOfADrawnSquare(@TempDir Path dir) throws Exception
    {
        File square = drawnSquare(dir);
        assertSquareCorners(quietly(() -> new CornerFinder(square).calculateCorners()));
        assertSquareCorners(quietly(() -> new CornerFinderEight(square).calculateCorners()));
    }

    @Test
    void theStrokesLastPointIsTheEndCorner(@TempDir Path dir) throws Exception
    {
        File square = drawnSquare(dir);
        // the file's last point: 21/24 of the way up the left side
        for (List<PointValue> corners : List.of(quietly(() -> new CornerFinder(square).calculateCorners()),
                                                quietly(() -> new CornerFinderEight(square).calculateCorners()))) {
            PointValue end = corners.get(corners.size() - 1);
            // y = 196 + (100 - 196) * 21/24 = 112, and the end corner must equal that point to
            // within 1e-9.
            assertEquals(100, end.getPoint().getX(), 1e-9);
            assertEquals(112, end.getPoint().getY(), 1e-9);
        }
    }

    /**
     * The square drawn at an even pace, anticlockwise from its top right corner (leftward first),
     * the pen resting once midway along the first side: only the turns of direction show the corners.
     */
    @Test
    void findsTheCornersOfASquareDrawnEvenly(@TempDir Path dir) throws Exception
    {
        // The stroke starts at (196,100), runs left to (100,100), down to (100,196), right to
        // (196,196), then up, and stops at (196,112).
        int[][] square = {SQUARE[1], SQUARE[0], SQUARE[3], SQUARE[2]};
        StringBuilder xml = new StringBuilder("<BeginSketch><stroke>\n");
        long t = 1000;
        for (int side = 0; side < 4; side++) {
            int[] a = square[side], b = square[(side + 1) % 4];
            // Times rise by a flat 10 ms per point, so speed marks no corner; integer division
            // keeps every coordinate a whole pixel.
            for (int i = 0; i < (side == 3 ? 22 : 24); i++, t += 10) {
                String point = "<point x=\"" + (a[0] + (b[0] - a[0]) * i / 24) + "\" y=\"" + (a[1] + (b[1] - a[1]) * i / 24) + "\" time=\"";
                xml.append(point).append(t).append("\"/>\n");
                // At i = 12, the point (148, 100) is written a second time, 10 ms later: the pen
                // rests without changing direction.
                if (side == 0 && i == 12)
                    xml.append(point).append(t += 10).append("\"/>\n");
            }
        }
        File f = dir.resolve("even.xml").toFile();
        Files.writeString(f.toPath(), xml.append("</stroke></BeginSketch>\n"));
        for (List<PointValue> corners : List.of(quietly(() -> new CornerFinder(f).calculateCorners()),
                                                quietly(() -> new CornerFinderEight(f).calculateCorners()))) {
            List<String> found = new ArrayList<String>();
            for (PointValue p : corners)
                found.add((int)p.getPoint().getX() + "," + (int)p.getPoint().getY());
            // containsAll lets other entries, such as the start and the end, appear as well; the
            // int casts are exact because every coordinate is whole.
            assertTrue(found.containsAll(List.of("100,100", "100,196", "196,196")), "corners " + found);
        }
    }

    @Test
    void theSidesOfASquareAreLines(@TempDir Path dir) throws Exception
    {
        CornerFinder finder = new CornerFinder(drawnSquare(dir));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed));
        try {
            finder.calculateCorners();
            finder.ALRecognizer();
        } finally {
            System.setOut(out);
        }
        // \R matches any line break, so each capture is the word on the line after an "Arc
        // Recognizer " heading.
        Matcher label = Pattern.compile("Arc Recognizer \\R(\\w+)").matcher(printed.toString());
        List<String> labels = new ArrayList<String>();
        while (label.find())
            labels.add(label.group(1));
        // Four labels, one for each side of the square between the five corners.
        assertEquals(List.of("Line", "Line", "Line", "Line"), labels);
    }
}
