/*
 * Round-trips a multimodal action history through its XML file. Two strokes, a hand-labelled shape
 * built from them and a line are added, written, loaded into a fresh history, and compared by id,
 * counts, coordinates, times and object identity. A second test checks that a property set on one
 * stroke point survives the trip.
 */
package edu.mit.sketch.toolkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;

class HistoryXmlTest
{
    static Stroke stroke(double x0, double y0, double dx, double dy, long t0)
    {
        Stroke s = new Stroke();
        // Five points spaced dx, dy apart and 10 ms apart: stroke(0, 0, 10, 0, 1000) ends at (40,
        // 0) at time 1040.
        for (int i = 0; i < 5; i++)
            s.addPoint(new TPoint(x0 + dx * i, y0 + dy * i, t0 + 10 * i));
        return s;
    }

    @Test
    void sketchWithTwoStrokesAndALabelledShapeReadsBackEqual(@TempDir Path dir) throws Exception
    {
        MultimodalActionHistory h = new MultimodalActionHistory();
        h.setStudyName("study");
        h.addSketcher(new SketcherInfo("u1", "Ann"));
        Stroke s1 = stroke(0, 0, 10, 0, 1000), s2 = stroke(0, 0, 0, 10, 2000);
        h.add(s1);
        h.add(s2);
        DrawnShape corner = new DrawnShape("Corner", 2100);
        corner.addComponent("a", s1);
        corner.addComponent("b", s2);
        corner.setProperty("source", "hand-labeled");
        h.add(corner);
        // A 40 by 30 run, so the line's length is 50.
        TLine line = new TLine(new TPoint(0, 0, 3000L), new TPoint(40, 30, 3010L));
        h.add(line);
        // The sum counts five points per stroke, the two strokes, the shape, and the line with its
        // two endpoints.
        assertEquals(10 + 2 + 1 + 3, h.getActions().size());

        File f = dir.resolve("sketch.xml").toFile();
        h.write(f);
        MultimodalActionHistory back = new MultimodalActionHistory();
        back.loadFile(f);

        assertEquals(h.getId(), back.getId());
        assertEquals("study", back.getStudyName());
        assertEquals("Ann", back.getSketcherIndex().getSketcherNickname("u1"));
        assertEquals(h.getActions().size(), back.getActions().size());
        List<Stroke> strokes = back.getStrokes(false);
        assertEquals(2, strokes.size());
        assertEquals(s2.getId(), strokes.get(1).getId());
        assertEquals(40.0, strokes.get(0).getLastPoint().getX(), 1e-9);
        assertEquals(1040L, strokes.get(0).getLastPoint().getTime());
        DrawnShape c = (DrawnShape) back.get(corner.getId());
        assertEquals("Corner", c.getType());
        assertEquals("hand-labeled", c.getProperty("source"));
        // The shape's component must be the very stroke object that was read back, not a second
        // copy.
        assertSame(strokes.get(1), c.get("b"));
        MultimodalAction l = back.get(line.getId());
        assertTrue(l instanceof TLine);
        assertEquals(50.0, ((TLine) l).getLength(), 1e-9);
        // The end time is the latest action time, that of the line's second point at 3010.
        assertEquals(3010L, back.getEndTime());
    }

    @Test
    void propertiesOfAStrokePointReadBack(@TempDir Path dir) throws Exception
    {
        MultimodalActionHistory h = new MultimodalActionHistory();
        Stroke s = stroke(0, 0, 10, 0, 1000);
        s.getPoints().get(2).setProperty("author", "u1");
        h.add(s);
        File f = dir.resolve("points.xml").toFile();
        h.write(f);
        MultimodalActionHistory back = new MultimodalActionHistory();
        back.loadFile(f);
        assertEquals("u1", back.getStrokes(false).get(0).getPoints().get(2).getProperty("author"));
    }
}
