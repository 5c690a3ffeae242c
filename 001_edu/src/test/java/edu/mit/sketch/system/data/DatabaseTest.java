/*
 * Integration tests against a live sketch database. setUp connects, or aborts the class as
 * skipped, then adds one uniquely named study with two sketches. It keeps the database, study id
 * and sketch ids in static fields that every test reads, and tearDown deletes that study again.
 * The helpers build integer-coordinate strokes, insert a study through the Database API and remove
 * it with plain SQL. The tests cover reading sketches back, the overlap query, the overlap
 * display, stroke classification and a refused connection.
 */
package edu.mit.sketch.system.data;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.junit.jupiter.api.AfterAll;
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
    /**
     * Set once in setUp and shared by all tests; stays null when no server answered.
     */
    static Database s_db;
    static int s_study;
    static int[] s_sketches;

    /** connects, or skips the tests when no database server is there */
    public static Database connect()
    {
        try {
            return new Database();
        } catch (SketchDbException e) {
            // assumeTrue(false) aborts with a skipped status instead of a failure; the return only
            // satisfies the compiler.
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
            // Dividing by 39 makes the last angle 2π, so the first and last points coincide and
            // the circle closes; its times start at 3000, after any line's.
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

    /** deletes a study with its sketches, strokes, their labels, authors and devices */
    public static void removeStudy(Database db, int study) throws Exception
    {
        // Device ids are read first, while sketches still link to them; after the deletes below
        // that link is gone.
        PreparedStatement devices = db.getConnection().prepareStatement("SELECT DISTINCT device FROM sketches WHERE study = ?");
        devices.setInt(1, study);
        List<Integer> ids = new ArrayList<Integer>();
        for (ResultSet r = devices.executeQuery(); r.next(); )
            ids.add(r.getInt(1));
        String strokes = "(SELECT st.id FROM strokes st JOIN sketches sk ON sk.id = st.sketch WHERE sk.study = ?)";
        // Deletes run children first: rows that refer to strokes, then strokes, sketches, authors
        // and the study; each statement takes the study id as its only parameter.
        for (String sql : new String[] {
                "DELETE FROM classifications WHERE stroke IN " + strokes,
                "DELETE FROM hand_classified_strokes WHERE stroke_id IN " + strokes,
                "DELETE FROM auto_classify WHERE stroke_id IN " + strokes,
                "DELETE FROM fit_errors WHERE stroke_id IN " + strokes,
                "DELETE FROM strokes WHERE sketch IN (SELECT id FROM sketches WHERE study = ?)",
                "DELETE FROM sketches WHERE study = ?",
                "DELETE FROM authors WHERE study = ?",
                "DELETE FROM studies WHERE id = ?" }) {
            PreparedStatement ps = db.getConnection().prepareStatement(sql);
            ps.setInt(1, study);
            ps.executeUpdate();
        }
        PreparedStatement device = db.getConnection().prepareStatement(
            "DELETE FROM devices WHERE id = ? AND NOT EXISTS (SELECT 1 FROM sketches WHERE device = devices.id)");
        for (int id : ids) {
            device.setInt(1, id);
            device.executeUpdate();
        }
    }

    @BeforeAll
    static void setUp() throws Exception
    {
        s_db = connect();
        // nanoTime makes the study name unique for each run.
        s_study = addStudy(s_db, "test " + System.nanoTime());
        s_sketches = s_db.getSketchesForStudy(s_study);
    }

    @AfterAll
    static void tearDown() throws Exception
    {
        // s_db is null when connect skipped the class, and then there is nothing to remove.
        if (s_db != null) removeStudy(s_db, s_study);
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
        // Point 19's time is 1000 + 19 × 20 = 1380.
        assertEquals(1380, line.time[19]);
        // Each stroke read back carries its row id as the db.id property, matching the sketch's
        // own lookup.
        assertEquals(sketch.getStrokeId(line), ((Integer)line.getProperty("db.id")).intValue());
        assertEquals(1, s_db.getSketch(s_sketches[1]).getStrokes().size());
        // An unknown sketch id gives null rather than an exception.
        assertNull(s_db.getSketch(-1));
    }

    @Test
    void overlapsAreThePairsOfStrokesWhoseBoxesShareEnough() throws Exception
    {
        ArrayList<StrokeData> strokes = s_db.getSketch(s_sketches[0]).getStrokes();
        PreparedStatement ps = s_db.loadStatement("findOverlapsInSketch");
        ps.setInt(1, s_sketches[0]);
        ps.setInt(2, s_sketches[0]);
        // Parameters: the sketch id twice, then the threshold on how much the two boxes must
        // share.
        ps.setDouble(3, 0.0);
        ResultSet r = ps.executeQuery();
        // At threshold 0 the line and the circle form the only pair: line id first, circle id
        // second, sketch id third.
        assertTrue(r.next());
        assertEquals(strokes.get(0).getProperty("db.id"), r.getInt(1));
        assertEquals(strokes.get(1).getProperty("db.id"), r.getInt(2));
        assertEquals(s_sketches[0], r.getInt(3));
        assertFalse(r.next());
        // At 0.6 the same pair no longer qualifies.
        ps.setDouble(3, 0.6);
        assertFalse(ps.executeQuery().next());
    }

    @Test
    void overlapDisplayerShowsTheOverlapsOfEverySketch() throws Exception
    {
        int study = addStudy(s_db, "overlaps " + System.nanoTime());
        try {
            DbAuthor author = s_db.findAuthor(study, "ann");
            List<StrokeData> crossing = new ArrayList<StrokeData>();
            crossing.add(line(10, 60, 190, 70));
            crossing.add(circle(100, 60, 50));
            // A third sketch holding the crossing pair, on the same device as the new study's
            // first sketch.
            s_db.insertSketch(s_db.getSketch(s_db.getSketchesForStudy(study)[0]).getDevice(), study, "3",
                              author.getId(), new Timestamp(0), crossing);
            int[] sketches = s_db.getSketchesForStudy(study);
            Set<String> cells = new HashSet<String>();
            for (Component c : new OverlapDisplayer(s_db).getComponents())
                cells.add(((JComponent)c).getToolTipText().replaceFirst(" Strokes:.*", ""));
            assertTrue(cells.contains("Sketch: " + sketches[0]), "" + cells);
            // The lone-line sketch has no overlapping pair and gets no cell.
            assertFalse(cells.contains("Sketch: " + sketches[1]), "" + cells);
            assertTrue(cells.contains("Sketch: " + sketches[2]), "" + cells);
        } finally {
            removeStudy(s_db, study);
        }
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
        // After classification, the lone vertical line must be among the strokes labelled line and
        // absent from the unlabelled ones.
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
            // Restores the password setting, or clears it if none was set, so later connections
            // use the original value.
            if (saved == null) System.clearProperty("sketchdb.password");
            else System.setProperty("sketchdb.password", saved);
        }
    }
}
