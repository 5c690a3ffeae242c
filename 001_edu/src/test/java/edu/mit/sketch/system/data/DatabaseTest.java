package edu.mit.sketch.system.data;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

/**
 * The study database on PostgreSQL (settings sketchdb.host/user/password, 127.0.0.1 by default,
 * schema.sql loaded); skipped when no server answers. Each run adds a study of its own with two
 * sketches: a line crossing a circle, and a lone line.
 */
public class DatabaseTest
{
    static Database s_db;
    static int s_study;
    static int[] s_sketches;

    /** connects, or skips the tests when no database server is there */
    public static Database connect()
    {
        try {
            return new Database();
        } catch (SketchDbException e) {
            assumeTrue(false, "no sketch database at 127.0.0.1: " + e.getCause());
            return null;
        }
    }

    public static StrokeData line(int x1, int y1, int x2, int y2)
    {
        Point[] p = new Point[20];
        for (int i = 0; i < p.length; i++)
            p[i] = new Point(x1 + (x2 - x1) * i / 19, y1 + (y2 - y1) * i / 19, 1000 + i * 20L);
        return new StrokeData(p);
    }

    public static StrokeData circle(int cx, int cy, int r)
    {
        Point[] p = new Point[40];
        for (int i = 0; i < p.length; i++) {
            double a = 2 * Math.PI * i / (p.length - 1);
            p[i] = new Point(Math.round(cx + r * Math.cos(a)), Math.round(cy + r * Math.sin(a)), 3000 + i * 20L);
        }
        return new StrokeData(p);
    }

    /** adds a study with two sketches; @return the study's id */
    public static int addStudy(Database db, String name) throws Exception
    {
        int study = db.makeStudy(name, "study@127.0.0.1", "two test sketches");
        int device = db.makeDevice("tablet " + name, false);
        DbAuthor author = db.findOrMakeAuthor(study, "ann", 'r', "none");
        List<StrokeData> first = new ArrayList<StrokeData>();
        first.add(line(10, 60, 190, 70));
        first.add(circle(100, 60, 50));
        db.insertSketch(device, study, "1", author.getId(), new Timestamp(0), first);
        List<StrokeData> second = new ArrayList<StrokeData>();
        second.add(line(300, 300, 300, 420));
        db.insertSketch(device, study, "2", author.getId(), new Timestamp(0), second);
        return study;
    }

    @BeforeAll
    static void setUp() throws Exception
    {
        s_db = connect();
        s_study = addStudy(s_db, "test " + System.nanoTime());
        s_sketches = s_db.getSketchesForStudy(s_study);
    }

    @Test
    void sketchesComeBackWithTheirStrokesPointsAndTimes() throws Exception
    {
        assertEquals(2, s_sketches.length);
        DbSketch sketch = s_db.getSketch(s_sketches[0]);
        assertEquals("1", sketch.getTask());
        assertEquals(s_study, sketch.getStudy());
        assertEquals("ann", s_db.findAuthor(s_study, "ann").getName());
        ArrayList<StrokeData> strokes = sketch.getStrokes();
        assertEquals(2, strokes.size());
        StrokeData line = strokes.get(0);
        assertEquals(20, line.vertices.length);
        assertEquals(10, line.vertices[0].x, 0);
        assertEquals(190, line.vertices[19].x, 0);
        assertEquals(1380, line.time[19]);
        assertEquals(sketch.getStrokeId(line), ((Integer)line.getProperty("db.id")).intValue());
        assertEquals(1, s_db.getSketch(s_sketches[1]).getStrokes().size());
        assertNull(s_db.getSketch(-1));
    }

    @Test
    void overlapsAreThePairsOfStrokesWhoseBoxesShareEnough() throws Exception
    {
        ArrayList<StrokeData> strokes = s_db.getSketch(s_sketches[0]).getStrokes();
        PreparedStatement ps = s_db.loadStatement("findOverlaps");
        ps.setInt(1, s_sketches[0]);
        ps.setInt(2, s_sketches[0]);
        ps.setDouble(3, 0.0);
        ResultSet r = ps.executeQuery();
        assertTrue(r.next());
        assertEquals(strokes.get(0).getProperty("db.id"), r.getInt(1));
        assertEquals(strokes.get(1).getProperty("db.id"), r.getInt(2));
        assertEquals(s_sketches[0], r.getInt(3));
        assertFalse(r.next());
        ps.setDouble(3, 0.6);
        assertFalse(ps.executeQuery().next());
    }

    @Test
    void classifyingEverythingStoresEachStrokesClass() throws Exception
    {
        DbClassifyStrokes.classifyEverything();
        StrokeData lone = s_db.getSketch(s_sketches[1]).getStrokes().get(0);
        Object id = lone.getProperty("db.id");
        boolean found = false;
        for (StrokeData s : s_db.getStrokesLabeled("SimpleClassifier", "line"))
            found |= id.equals(s.getProperty("db.id"));
        assertTrue(found, "the lone line is classified as a line");
        for (StrokeData s : s_db.getUnlabeledStrokes("SimpleClassifier", 0))
            assertNotEquals(id, s.getProperty("db.id"));
    }

    @Test
    void aWrongPasswordIsRefusedWithTheConnectError()
    {
        String saved = System.getProperty("sketchdb.password");
        System.setProperty("sketchdb.password", "not-the-password");
        try {
            SketchDbException e = assertThrows(SketchDbException.class, Database::new);
            assertEquals("Couldn't connect to DB", e.getMessage());
        } finally {
            if (saved == null) System.clearProperty("sketchdb.password");
            else System.setProperty("sketchdb.password", saved);
        }
    }
}
