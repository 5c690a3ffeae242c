/*
 * Shows, in a grid, each pair of strokes that the database's "findOverlaps" query returns, and
 * opens the whole sketch for any cell that is clicked. The static findOverlaps runs during
 * construction and turns each result row into a two-stroke set tagged with its sketch id. The grid
 * listener later uses that tag to reload every stroke of the sketch through the stored Database.
 * It then draws the pair over the sketch in a new window. main wires this up as a standalone
 * program.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.viewer.SketchDisplay;
import edu.mit.sketch.viewer.StrokeGridEvent;
import edu.mit.sketch.viewer.StrokeGridListener;
import edu.mit.sketch.viewer.StrokeGridPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class OverlapDisplayer extends StrokeGridPanel {

    private static final Logger LOG = Logging.DATA;

    private Database m_db;

    public OverlapDisplayer (Database db) throws SQLException {
        // findOverlaps is static, so it can run inside the super call before m_db is assigned. The
        // listener below is the only code that reads m_db, and it runs only after construction has
        // finished.
        super(findOverlaps(db));
        m_db = db;
        addGridListener(new StrokeGridListener() {
                public void cellSelected (StrokeGridEvent e) {
                    // Each click reaches showSketch with the SketchDisplay of the selected cell.
                    showSketch(e.getCell());
                }
            });
    }

    private void showSketch (SketchDisplay display) {
        ArrayList list = display.getStrokeSets();
        // Only a cell holding exactly one stroke set is handled. Cells with zero or several sets
        // are logged and ignored.
        if (list.size() != 1) {
            LOG.warn ("Don't know how to handle multiple (or empty) collections of stroke sets in OverlapDisplayer");
            return;
        }
        edu.mit.sketch.toolkit.StrokeSet set = (edu.mit.sketch.toolkit.StrokeSet)list.get(0);
        // Relies on the Integer that findOverlaps stored under "sketch" for this pair.
        int sketchId = ((Integer)set.getProperty("sketch")).intValue();
        edu.mit.sketch.toolkit.StrokeSet strokes;
        try {
            LinkedHashMap sketch = m_db.getStrokes(sketchId);
            LOG.debug ("Num strokes: " + sketch.size());
            // The strokes of the sketch are the keys of the returned map. The map's values are not
            // used here.
            strokes = new edu.mit.sketch.toolkit.StrokeSet((Collection)sketch.keySet());
        }
        catch (SQLException er) {
            // A database failure is logged and printed, and no window opens.
            sqlError(er);
            return;
        }
        // The window title comes from the "text" property of the full sketch set, or falls back to
        // "Sketch".
        String name = (String)strokes.getProperty("text");
        if (name == null)
            name = "Sketch";
        JFrame f = new JFrame(name);
        // The whole sketch is drawn in blue, and the overlapping pair is drawn on top in red.
        SketchDisplay sd = new SketchDisplay(strokes, Color.blue);
        sd.addStrokeSet(set, Color.red);
        sd.setBorder(BorderFactory.createTitledBorder(name));
        f.getContentPane().add(new JScrollPane(sd), BorderLayout.CENTER);
        f.getContentPane().add(sd.getZoomControls(), BorderLayout.SOUTH);
        // DISPOSE_ON_CLOSE closes only this sketch window, while the grid window from main exits
        // the program.
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

    private void sqlError (SQLException e) {
        LOG.error(e);
        e.printStackTrace();
    }

    /**
     * Each row supplies two stroke ids in columns 1 and 2 and the sketch id in column 3. For
     * example, the row (12, 15, 4) becomes a set of strokes 12 and 15 labelled "Sketch: 4 Strokes:
     * 12, 15". Rows keep the order the query returns them in.
     */
    private static ArrayList findOverlaps (Database db) throws SQLException {
        ArrayList overlaps = new ArrayList();
        PreparedStatement s = db.loadStatement("findOverlaps");
        // The three parameters of the loaded statement are bound by position before it runs.
        s.setInt(1, 6);
        s.setInt(2, 6);
        s.setDouble(3, .3);
        ResultSet result = s.executeQuery();
        int oldSketchId = Integer.MAX_VALUE;
        while (result.next()) {
            int sketchId = result.getInt(3);
            int id1 = result.getInt(1);
            int id2 = result.getInt(2);
            edu.mit.sketch.toolkit.StrokeSet ss = new edu.mit.sketch.toolkit.StrokeSet();
            // Each stroke is looked up separately, so every row costs two getStroke calls.
            ss.addStroke(db.getStroke(id1));
            ss.addStroke(db.getStroke(id2));
            ss.setProperty("sketch", new Integer(sketchId));
            ss.setProperty("text", "Sketch: " + sketchId + " " +
                                   "Strokes: " + id1 + ", " + id2);
            overlaps.add(ss);
        }
        return overlaps;
    }

    /**
     * Any failure during startup, including a database error, is printed and logged, and the
     * process exits with a non-zero status.
     */
    public static void main (String[] args) {
        Logging.startLogging();
        try {
            Database db = new Database();
            OverlapDisplayer grid = new OverlapDisplayer (db);
            JFrame f = new JFrame ("Display overlaps");
            f.getContentPane().add(grid, BorderLayout.CENTER);
            f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            f.setSize(300, 300);
            f.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.error("Trouble", e);
            System.exit(13);
        }
    }
}
