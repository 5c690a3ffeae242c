package edu.mit.sketch.system.data;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

/**
 * Needs the sketch database (schema.sql loaded) at the sketchdb.* settings; skipped when no
 * server answers there.
 */
class DatabaseTest
{
    static Database connect()
    {
        try {
            return new Database();
        } catch (SketchDbException e) {
            assumeTrue(false, "no sketch database reachable: " + e.getMessage());
            return null;
        }
    }

    static StrokeData stroke(int x0, int y0, int dx, int dy)
    {
        Point[] p = new Point[8];
        for (int i = 0; i < p.length; i++)
            p[i] = new Point(x0 + dx * i, y0 + dy * i, 100L * i);
        return new StrokeData(p);
    }

    @Test
    void sketchOfTwoStrokesIsStoredReadBackAndClassified() throws Exception
    {
        Database db = connect();
        String name = "test-" + System.nanoTime();
        int study = db.makeStudy(name, "lab@localhost", "two strokes");
        int device = db.makeDevice(name + "-pen", false);
        DbAuthor author = db.findOrMakeAuthor(study, "ann", 'r', "none");
        assertEquals(author.getId(), db.findOrMakeAuthor(study, "ann", 'r', "none").getId());
        List<StrokeData> strokes = new ArrayList<StrokeData>();
        strokes.add(stroke(10, 10, 10, 0));
        strokes.add(stroke(10, 10, 0, 10));
        db.insertSketch(device, study, "task", author.getId(), new Timestamp(0), strokes);

        int[] sketches = db.getSketchesForStudy(study);
        assertEquals(1, sketches.length);
        DbSketch sketch = db.getSketch(sketches[0]);
        List back = sketch.getStrokes();
        assertEquals(2, back.size());
        StrokeData second = (StrokeData) back.get(1);
        assertEquals(10, second.vertices[7].x, 1e-9);
        assertEquals(80, second.vertices[7].y, 1e-9);
        assertEquals(700, second.vertices[7].time_stamp);

        DbClassifyStrokes.classifyEverything();
        PreparedStatement ps = db.getConnection().prepareStatement(
            "SELECT class FROM classifications WHERE stroke = ?");
        ps.setInt(1, sketch.getStrokeId(second));
        ResultSet r = ps.executeQuery();
        assertTrue(r.next());
        assertEquals(3, r.getInt(1));
        assertThrows(SketchDbException.class, () -> db.makeStudy(name, "x", "y"));
        db.close();
    }
}
