/*
 * Swing tool for trying ways of grouping and segmenting the strokes of sketches stored in a
 * database, drawing each result over the current sketch. A chooser picks the first sketch, and
 * Prev and Next then step through the sketch ids in the order the database returned them. Most
 * toolbar actions reload the current sketch's strokes, ask for a threshold, and build either pairs
 * of related strokes or a list of strokes. Pairs are joined into connected groups and drawn one
 * color per group; other actions merge strokes end to end or run a min-cut over pairwise
 * similarity scores. Painters pile up on the shared display until Clear redraws the plain sketch,
 * and some actions also send plots to Matlab when the OS check allows it.
 */
package edu.mit.sketch.system.data;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;

import diva.sketch.features.ConvexHull;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.JMCommunicator;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.DataBrowser;
import edu.mit.sketch.viewer.DbSkechChooser;
import edu.mit.sketch.viewer.SketchDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/*
 * Goal: to evaluate segmentation methods
 *
 */


public class SegmentationTester extends JFrame {

    private static final Logger LOG = Logging.DATA;

    /**
     * Palette for groups and merged strokes; showMergedStrokes cycles through every entry, while
     * showSets only uses the first ten.
     */
    public static final Color[] COLORS = {Color.red, Color.green,
                                          Color.orange, Color.cyan, Color.gray,
                                          Color.magenta, Color.pink,
                                          Color.yellow, Color.black, Color.red.darker(),
                                          Color.green.darker(),
                                          Color.orange.darker(),
                                          Color.cyan.darker(),
                                          Color.magenta.darker(),
                                          Color.pink.darker(),
                                          Color.darkGray.darker(),
                                          Color.yellow.darker(),
                                          Color.red.darker().darker(),
                                          Color.green.darker().darker(),
                                          Color.orange.darker().darker(),
                                          Color.cyan.darker().darker(),
                                          Color.magenta.darker().darker(),
                                          Color.pink.darker().darker(),
                                          Color.yellow.darker().darker()};

    private Database m_db;
    private SketchDisplay m_display;
    /**
     * Integer sketch ids in the order the database returned them; Prev and Next walk this list.
     */
    private ArrayList m_sketchIds;
    /**
     * Position of m_currentId in m_sketchIds, or -1 when no sketch is chosen or the chosen id is
     * not in the list.
     */
    private int m_currentIndex = -1;
    private int m_currentId = -1;
    private DataBrowser m_browser;
    /**
     * Set by the dialog in showSimilar and passed to MinCutSimilarity to decide whether
     * intermediate steps are drawn.
     */
    private boolean m_showSteps = true;


    public SegmentationTester(Database db) throws java.sql.SQLException {
        super("Segmentation Tester");
        m_db = db;
        m_browser = new DataBrowser();
        // Ids must be loaded before promptForSketch runs, because it looks up the chosen id in
        // m_sketchIds.
        fetchSketchIds();
        // The display must exist before promptForSketch, which draws the chosen sketch into it.
        m_display = new SketchDisplay();

        JButton next = new JButton("Next");
        JButton prev = new JButton("Prev");
        JButton clear = new JButton("Clear");
        JButton overlaps = new JButton("Overlaping");
        JButton adjacent = new JButton("Adjacent");
        JButton joined = new JButton("Joined");
        JButton temporal = new JButton("Time");
        JButton hull = new JButton("Hull");
        JButton reco = new JButton("Recognize");
        JButton merge = new JButton("Merge");
        JButton viewer = new JButton("Open in browser");
        JButton similar = new JButton("Similar");
        JButton ends = new JButton("Show Ends");
        JButton verts = new JButton("Verts");

        JToolBar toolBar = new JToolBar();

        // Each listener only forwards to a method; the slower analyses are wrapped in
        // thinking/doneThinking so a wait cursor shows while they run.
        next.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    nextSketch();
                }});

        prev.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    prevSketch();
                }});

        overlaps.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showOverlaps();
                    doneThinking();
                }});

        adjacent.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showAdjacentStrokes();
                    doneThinking();
                }});

        joined.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showJoinedStrokes();
                    doneThinking();
                }});

        temporal.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showTemporallyClose();
                    doneThinking();
                }});

        hull.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showHullOvertraced();
                    doneThinking();
                }});

        // Clear reloads the sketch from the database and redraws it, which also drops every marker
        // and group color added by other actions.
        clear.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showCurrentSketch();
                }});

        reco.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showRecognizedSketch();
                    doneThinking();
                }});

        merge.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showMergedStrokes();
                    doneThinking();
                }});

        viewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showInBrowser();
                }});

        similar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    thinking();
                    showSimilar();
                    doneThinking();
                }});

        ends.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showEnds();
                }});

        verts.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showVerts();
                }});

        toolBar.add(prev);
        toolBar.add(next);
        toolBar.add(clear);
        toolBar.add(overlaps);
        toolBar.add(adjacent);
        toolBar.add(joined);
        toolBar.add(temporal);
        toolBar.add(hull);
        toolBar.add(reco);
        toolBar.add(merge);
        toolBar.add(ends);
        toolBar.add(verts);
        toolBar.add(similar);
        toolBar.add(viewer);

        // Loads and draws the first sketch before the frame is packed and shown by main.
        promptForSketch();

        getContentPane().add(m_display, BorderLayout.CENTER);
        getContentPane().add(toolBar, BorderLayout.SOUTH);
    }


    /**
     * If the chosen id is not in m_sketchIds, indexOf gives -1; Next then moves to index 0 (the
     * first sketch), and Prev goes to -2, fails the range check and is put back to -1.
     */
    private void promptForSketch() {
        DbSketch sketch = DbSkechChooser.promptForDbSketch(this);
        m_currentId = sketch.getId();
        m_currentIndex = m_sketchIds.indexOf(new Integer(m_currentId));
        showCurrentSketch();
    }


    /**
     * Moves forward one id, undoing the step when it would leave the list. Example with three ids
     * at index 2: it becomes 3, fails the check, and returns to 2, so Next does nothing on the
     * last sketch.
     */
    private void nextSketch() {
        m_currentIndex++;
        if ((m_currentIndex >= 0) && (m_currentIndex < m_sketchIds.size())) {
            m_currentId = ((Integer)m_sketchIds.get(m_currentIndex)).intValue();
            showCurrentSketch();
        } else {
            m_currentIndex--;
        }
    }


    /**
     * Mirror of nextSketch: at index 0 the step to -1 is undone and the current sketch stays
     * shown.
     */
    private void prevSketch() {
        m_currentIndex--;
        if ((m_currentIndex >= 0) && (m_currentIndex < m_sketchIds.size())) {
            m_currentId = ((Integer)m_sketchIds.get(m_currentIndex)).intValue();
            showCurrentSketch();
        } else {
            m_currentIndex++;
        }
    }

    /**
     * Reloads the sketch and opens its strokes in a tab of the single DataBrowser built in the
     * constructor, labeled with the sketch's string form.
     */
    private void showInBrowser() {
        try {
            DbSketch sketch = m_db.getSketch(m_currentId);
            m_browser.loadStrokesIntoTab(sketch.getStrokes(), null,
                                         sketch.toString());
            m_browser.setVisible(true);
        } catch (java.sql.SQLException e) {
            sqlError(e);
        }
    }


    /**
     * Wipes all strokes and painters and draws the whole sketch in blue; on a database error the
     * display is left as it was.
     */
    private void showCurrentSketch() {
        DbSketch sketch;
        try {
            sketch = m_db.getSketch(m_currentId);
        } catch (java.sql.SQLException e) {
            sqlError(e);
            return;
        }

        StrokeSet strokes = sketch.getStrokeSet();
        m_display.clearDisplay();
        m_display.addStrokeSet(strokes, Color.blue);
    }


    /**
     * Pairs from the overlap query are grouped and colored by showGroups.
     */
    private void showOverlaps() {
        try {
            showGroups(findOverlaps(m_currentId));
        } catch (java.sql.SQLException e) {
            sqlError(e);
        }
    }


    /**
     * Puts a 4x4 circle centred on the first and last vertex of each stroke; the display is not
     * cleared, so these add to whatever is shown.
     */
    private void showEnds() {
        ArrayList strokes = getStrokes();

        Iterator it = strokes.iterator();
        while (it.hasNext()) {
            StrokeData s = (StrokeData)it.next();
            Point start = s.vertices[0];
            Point end = s.vertices[s.vertices.length - 1];
            m_display.addPainter(new Ellipse(start.x - 2.0, start.y - 2.0,
                                             4.0, 4.0));
            m_display.addPainter(new Ellipse(end.x - 2.0, end.y - 2.0,
                                             4.0, 4.0));
        }
    }


    /**
     * Returns the current sketch's strokes, or null after reporting a database error.
     */
    private ArrayList getStrokes() {
        DbSketch sketch;
        try {
            sketch = m_db.getSketch(m_currentId);
        } catch (java.sql.SQLException e) {
            sqlError(e);
            return null;
        }

        return sketch.getStrokes();
    }


    /**
     * Index of the stroke last shown by Verts; the prompt offers the next index as its default.
     */
    private int m_stroke = 0;

    private void showVerts() {
        ArrayList strokes = getStrokes();
        // The typed number is used as a zero-based list index. Cancel gives NaN from
        // getSensitivity, and casting NaN to int yields 0, so it selects the first stroke.
        m_stroke = (int)getSensitivity("what stroke num?", m_stroke + 1);
        findVerts((StrokeData)strokes.get(m_stroke));
    }


    private void showAdjacentStrokes() {
        try {
            showGroups(findAdjacentStrokes(m_currentId));
        } catch (java.sql.SQLException e) {
            sqlError(e);
        }
    }


    private void showJoinedStrokes() {
        try {
            showGroups(findJoinedStrokes(m_currentId));
        } catch (java.sql.SQLException e) {
            sqlError(e);
        }
    }


    /**
     * The answer is stored in m_showSteps before findSimilarStrokes builds its MinCutSimilarity.
     * The resulting tree is turned into stroke collections, wrapped as StrokeSets and colored one
     * set per color.
     */
    private void showSimilar() {
        int answer = JOptionPane.showConfirmDialog(this, "Show steps?",
                                                   "Show steps?",
                                                   JOptionPane.YES_NO_OPTION);
        m_showSteps = answer == JOptionPane.YES_OPTION;

        DbSketch sketch;
        try {
            sketch = m_db.getSketch(m_currentId);
        } catch (java.sql.SQLException e) {
            sqlError(e);
            return;
        }

        ArrayList strokes = sketch.getStrokes();
        ArrayList similar = findSimilarStrokes(strokes).getSets(strokes);
        showSets(collectionsToStrokeSets(similar));
    }


    /**
     * Strokes flagged as overtraced are drawn in red over the current display; on Windows they are
     * also plotted in Matlab.
     */
    private void showHullOvertraced() {
        StrokeSet hits;

        try {
            hits = findHullOvertraced(m_currentId);
            m_display.addStrokeSet(hits, Color.red);
            if (System.getProperty("os.name").startsWith("Windows")) {
                matlab3dStrokes(hits.getStrokes());
            }
        } catch (java.sql.SQLException e) {
            sqlError(e);
        }
    }


    private void showTemporallyClose() {
        try {
            showGroups(findTemporallyClose(m_currentId));
        } catch (java.sql.SQLException e) {
            sqlError(e);
        }
    }


    /**
     * Each stroke left after merging gets its own color, so merged chains show as a single color.
     */
    private void showMergedStrokes() {
        try {
            ArrayList strokes = mergeStrokes(m_currentId);
            for (int i=0; i < strokes.size(); i++) {
                StrokeData stroke = (StrokeData)strokes.get(i);
                m_display.addStrokeSet(new StrokeSet(stroke),
                                       COLORS[i % COLORS.length]);
            }
        } catch (java.sql.SQLException e) {
            sqlError(e);
        }
    }


    /**
     * Members of a group may be StrokeData objects or Integer stroke ids; ids are fetched from the
     * database one by one, which is why this can throw SQLException.
     */
    private void showGroups(ArrayList map) throws java.sql.SQLException {

        // convert map to groups of pairs (sort of)
        ArrayList sets = groupPairs(map);
        ArrayList strokeSets = new ArrayList();

        LOG.debug("Num Groups: " + sets.size());

        for (int i=0; i < sets.size(); i++) {
            HashSet set = (HashSet)sets.get(i);
            // A one-member group comes from a pair whose two values are equal; it is not drawn.
            if (set.size() > 1) {
                LOG.debug("group: " + set);
                StrokeSet strokeSet = new StrokeSet();
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    Object o = iter.next();
                    if (o instanceof StrokeData) {
                        strokeSet.addStroke((StrokeData)o);
                    } else if (o instanceof Integer) {
                        int id = ((Integer)o).intValue();
                        strokeSet.addStroke(m_db.getStroke(id));
                    }
                }
                strokeSets.add(strokeSet);
            }
        }

        showSets(strokeSets);
    }


    // Hmm, should convert to using StrokeSet::getStrokes more often...
    private ArrayList collectionsToStrokeSets(ArrayList sets) {
        ArrayList strokeSets = new ArrayList();
        Iterator it = sets.iterator();
        while (it.hasNext()) {
            Collection set = (Collection)it.next();
            strokeSets.add(new StrokeSet(set));
        }
        return strokeSets;
    }


    // should refactor into display(Collection strokeSets)
    private void showSets(ArrayList sets) {
        for (int i=0; i < sets.size(); i++) {
            StrokeSet set = (StrokeSet)sets.get(i);
            LOG.debug("Group: " + set);
            m_display.addStrokeSet(set, COLORS[i % 10]);
        }
    }


    /**
     * Returns the connected components of the pairs, with members matched by equals. Before each
     * pair is handled the sets are disjoint; the new pair's set absorbs every set sharing a
     * member, so that stays true.
     */
    private ArrayList groupPairs(ArrayList pairs) {

        // this is just a convenient way to glom together pairs into
        // subgroups...
        ArrayList sets = new ArrayList();

        // Example: pairs (1,2), (3,4), (2,3) first give {1,2} and {3,4}; the third pair touches
        // both, so both are removed and {1,2,3,4} is added. Absorbed sets move to the end of the
        // list.
        for (int i=0; i < pairs.size(); i++) {
            Pair pair = (Pair)pairs.get(i);
            Object id1 = pair.im_val1;
            Object id2 = pair.im_val2;

            HashSet newSet = new HashSet();
            newSet.add(id1);
            newSet.add(id2);

            Iterator it = sets.iterator();
            while (it.hasNext()) {
                HashSet set = (HashSet)it.next();
                if (set.contains(id1) || set.contains(id2)) {
                    it.remove();
                    newSet.addAll(set);
                }
            }
            sets.add(newSet);
        }

        return sets;
    }


    /**
     * Shows an input box prefilled with the default and parses the reply. Cancel or text that is
     * not a number returns NaN; any comparison with NaN is false, so threshold tests then reject
     * every case.
     */
    private double getSensitivity(String prompt, double defaultVal) {
        String sensitivity = JOptionPane.showInputDialog(this, prompt,
                                                       new Double(defaultVal));
        if (sensitivity == null) {
            return Double.NaN;
        }

        try {
            return Double.parseDouble(sensitivity);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }


    /**
     * Flags strokes whose drawn length is large compared with the perimeter of their convex hull,
     * such as a shape traced over more than once. A circle traced once gives a ratio near 1.0 and
     * traced twice near 2.0, so with the default 1.2 only the second is a hit.
     */
    private StrokeSet findHullOvertraced(int sketch)
            throws java.sql.SQLException {
        StrokeSet hits = new StrokeSet();
        // The strokes are the keys of the map returned for the sketch, so their order follows that
        // map's iteration.
        ArrayList strokes = new ArrayList((Collection)m_db.getStrokes(sketch)
                                          .keySet());

        if (strokes.isEmpty()) {
            return hits;
        }

        double ratio;
        double tolerance = getSensitivity("What is the minimal ratio " +
                                          "of area to stroke length?",
                                          1.2);

        Iterator it = strokes.iterator();
        while (it.hasNext()) {
            StrokeData stroke = (StrokeData)it.next();
            // Every stroke gets a "text" property built from its db.id, even those too short to be
            // tested.
            stroke.setProperty("text", "stroke" + stroke.getProperty("db.id"));

            // ConvexHull takes separate x and y arrays, so the vertex coordinates are copied out.
            double x[] = new double[stroke.vertices.length];
            double y[] = new double[stroke.vertices.length];

            for (int i=0; i < x.length; i++) {
                x[i] = stroke.vertices[i].getX();
                y[i] = stroke.vertices[i].getY();
            }

            // Fewer than three vertices cannot span a hull, so those strokes are skipped.
            if (stroke.getNumVertices() >= 3) {
                ConvexHull hull = new ConvexHull(x, y);
                double length = stroke.getDataPoints().getPolygonLength();
                ratio = length / hull.getPerimeter();

                LOG.debug("Ratio for(" + stroke + "): " + ratio);

                if (ratio > tolerance) {
                    hits.addStroke(stroke);
                }
            }
        }

        return hits;
    }


    /**
     * Returns a pair whenever an endpoint of one stroke lies within tolerance of any part of
     * another stroke's point polygon. Each ordered (i, j) is tested, so the same two strokes can
     * give up to four pairs; groupPairs merges these duplicates into one group.
     */
    private ArrayList findJoinedStrokes(int sketch)
            throws java.sql.SQLException {
        ArrayList pairs = new ArrayList();
        ArrayList strokes = new ArrayList((Collection)m_db.getStrokes(sketch)
                                          .keySet());

        if (strokes.isEmpty()) {
            return pairs;
        }

        // should a tolerance be relative to stroke length / other units?
        double tolerance = getSensitivity("How far should an endpoint be " +
                                          "from another stroke", 5.0);

        for (int i=0; i < strokes.size(); i++) {
            StrokeData strokeI = (StrokeData)strokes.get(i);
            Point startI = strokeI.vertices[0];
            Point endI = strokeI.vertices[strokeI.vertices.length - 1];

            for (int j=0; j < strokes.size(); j++) {
                if (i != j) {
                    StrokeData strokeJ = (StrokeData)strokes.get(j);
                    Polygon polyJ = strokeJ.getDataPoints();

                    if (polyJ.getDistanceTo(startI) < tolerance) {
                        pairs.add(new Pair(strokeI, strokeJ));

                        // The touching endpoint is marked while the search runs, so the markers
                        // appear with the groups later drawn by showGroups.
                        m_display.addPainter(new Ellipse(startI.x - 2.0,
                                                         startI.y - 2.0,
                                                         4.0, 4.0));
                    }
                    if (polyJ.getDistanceTo(endI) < tolerance) {
                        pairs.add(new Pair(strokeI, strokeJ));
                        m_display.addPainter(new Ellipse(endI.x - 2.0,
                                                         endI.y - 2.0,
                                                         4.0, 4.0));
                    }
                }
            }
        }

        return pairs;
    }


    // stroke1 -> stroke2
    private ArrayList mergeStrokes(int sketch) throws java.sql.SQLException {
        boolean displayMergePoint = true;
        ArrayList results = new ArrayList();
        ArrayList strokes = new ArrayList((Collection)m_db.getStrokes(sketch)
                                          .keySet());

        if (strokes.isEmpty()) {
            return results;
        }
        LOG.debug("Num strokes before: " + strokes.size());

        // should a tolerance be relative to stroke length / other units?
        double tolerance = getSensitivity("How far should an endpoint be " +
                                          "from another stroke", 5.0);

        while (!strokes.isEmpty()) {
            StrokeData newStroke = null;

            // find, merge, and continue
            StrokeData strokeI = (StrokeData)strokes.remove(0);

            Point startI = strokeI.vertices[0];
            Point endI = strokeI.vertices[strokeI.vertices.length - 1];

            for (int j=0; j < strokes.size() && newStroke == null; j++) {
                StrokeData strokeJ = (StrokeData)strokes.get(j);
                Point startJ = strokeJ.vertices[0];
                Point endJ = strokeJ.vertices[strokeJ.vertices.length - 1];

                if (startJ.distance(startI) < tolerance) {
                    newStroke = merge(strokeJ, -1, strokeI, 1,
                                      displayMergePoint);

                } else if (startJ.distance(endI) < tolerance) {
                    newStroke = merge(strokeI, 1, strokeJ, 1,
                                      displayMergePoint);

                } else if (endJ.distance(startI) < tolerance) {
                    newStroke = merge(strokeJ, 1, strokeI, 1,
                                      displayMergePoint);

                } else if (endJ.distance(endI) < tolerance) {
                    newStroke = merge(strokeI, 1, strokeJ, -1,
                                      displayMergePoint);
                }

                // merge into the new stroke if one was created
                if (newStroke != null) {
                    LOG.debug("Merged: " + strokeI + " and " + strokeJ
                              + " into " + newStroke);
                    // J is removed and the merged stroke added in its place at the end; the break
                    // leaves the scan over the changed list.
                    strokes.remove(j);
                    strokes.add(newStroke);
                    break;
                }
            }

            if (newStroke == null) {
                results.add(strokeI);
            }
        }

        LOG.debug("Num strokes after: " + results.size());
        return results;
    }


    /**
     * Copies the vertex references of s1 followed by those of s2 into a new array, so the source
     * arrays stay unchanged. Arrays.asList is a view of that array, so reversing a sublist
     * reorders the array itself. Example: 3 and 4 vertices give 7; the second half is indices 3 to
     * 6, and the merge point marker is drawn at verts[3].
     */
    private StrokeData merge(StrokeData s1, int dir1,
                             StrokeData s2, int dir2,
                             boolean displayMergePoint) {
        Vertex[] v1 = s1.vertices;
        Vertex[] v2 = s2.vertices;
        Vertex[] verts = new Vertex[v1.length + v2.length];
        System.arraycopy(v1, 0, verts, 0, v1.length);
        System.arraycopy(v2, 0, verts, v1.length, v2.length);

        if (dir1 == -1) {
            Collections.reverse(Arrays.asList(verts).subList(0, v1.length));
        }
        if (dir2 == -1) {
            Collections.reverse(Arrays.asList(verts)
                                .subList(v1.length, verts.length));

        }

        if (displayMergePoint) {
            Point mp = verts[v1.length];
            m_display.addPainter(new Ellipse(mp.x - 2.0, mp.y - 2.0, 4.0, 4.0));
        }

        return new StrokeData(verts);
    }


    /**
     * Asks for the distance and time scales and the cut-weight limit, then passes the distance,
     * time and continuity scores with the strokes to doMinCut; how they are combined happens
     * inside doMinCut.
     */
    private SegmentationTree findSimilarStrokes(ArrayList strokes) {
        ArrayList properties = new ArrayList();
        double dGap = getSensitivity("Default distance variance?",
                                     DistanceSimilarity.DEFAULT_GAP);
        double tGap = getSensitivity("Default time variance?",
                                     TimeSimilarity.DEFAULT_GAP);
        DistanceSimilarity dist = new DistanceSimilarity(dGap);
        TimeSimilarity time = new TimeSimilarity(tGap);
        ContinuityProperty cont = new ContinuityProperty();
        MinCutSimilarity minCut = new MinCutSimilarity(m_showSteps, m_display);
        double maxCutWeight = getSensitivity("What is the max cut-weight to " +
                                             "keep recursing?", 1.0);

        return minCut.doMinCut(strokes, dist, time, cont, maxCutWeight);
    }


    /**
     * For each property, fills an n-by-n matrix with 1.0 on the diagonal and calculate(i, j)
     * elsewhere, and stores it in Matlab as p1, p2 and so on. calculate is called in both orders,
     * so the matrix is symmetric only if the property is.
     */
    private void sendPropertiesToMatlab(ArrayList strokes, ArrayList properties)
    {
        if (!checkMatlab()) {
            return;
        }

        int index = 1;
        Iterator it = properties.iterator();
        while (it.hasNext()) {
            StrokePairProperty property = (StrokePairProperty)it.next();
            double weights[][] = new double[strokes.size()][strokes.size()];

            for (int i=0; i < strokes.size(); i++) {
                StrokeData strokeI = (StrokeData)strokes.get(i);
                for (int j=0; j < strokes.size(); j++) {
                    if (i == j) {
                        weights[i][j] = 1.0;
                    } else {
                        StrokeData strokeJ = (StrokeData)strokes.get(j);
                        weights[i][j] = property.calculate(strokeI, strokeJ);
                    }
                }
            }
            JMCommunicator.putArrayOriginal("p" + (index++), weights);
        }
    }


    /**
     * Keeps the pairs whose score is strictly above mean plus factor times the sample standard
     * deviation. Example: scores 0.2, 0.4 and 0.6 give mean 0.4, sample variance 0.04 and
     * deviation 0.2, so with factor 1 the threshold is 0.6 and no pair passes.
     */
    private ArrayList partitionByNBest(ArrayList pairs) {
        matlabGraph(pairs);

        // find a threshold
        DoubleArrayList vals = new DoubleArrayList(pairs.size());
        for (int i=0; i < pairs.size(); i++) {
            Pair p = (Pair)pairs.get(i);
            vals.add(p.getProperty());
        }

        double mean = Descriptive.mean(vals);
        double stdv = Math.sqrt(Descriptive.sampleVariance(vals, mean));
        double factor = getSensitivity("How many deviations?", 1.0);
        double threshold = mean + stdv * factor;

        LOG.debug("Mean: " + mean + " Stdv: " + stdv);
        LOG.debug("Threshold: " + threshold);
        // Logs exp(-1/8), the value TimeSimilarity gives a 1000 ms gap with its default 8000 ms
        // scale.
        LOG.debug("for 1 sec" + Math.exp(-1.0/8.0));

        LOG.debug("pairs: " + pairs);
        // grab all pairs with with a property value > threshold
        ArrayList result = new ArrayList();
        for (int i=0; i < pairs.size(); i++) {
            Pair p = (Pair)pairs.get(i);
            if (p.getProperty() > threshold) {
                result.add(p);
            }
        }

        return result;
    }


    /**
     * Scores each stroke against the one after it in list order, so n strokes give n - 1 pairs,
     * sorted by ascending score. The list needs at least one stroke for get(0).
     */
    private ArrayList sequentialProperties(ArrayList strokes,
                                           StrokePairProperty property) {

        ArrayList pairs = new ArrayList();
        StrokeData prev = (StrokeData)strokes.get(0);
        StrokeData next = null;

        for (int i=1; i < strokes.size(); i++) {
            next = (StrokeData)strokes.get(i);
            pairs.add(new Pair(prev, next, property.calculate(prev, next)));
            prev = next;
        }

        Collections.sort(pairs, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Pair pair1 = (Pair)o1;
                    Pair pair2 = (Pair)o2;
                    return Double.compare(pair1.getProperty(),
                                          pair2.getProperty());
                }
            });

        return pairs;
    }


    /**
     * Writes the pair scores as a Matlab row vector literal and plots it, in list order.
     */
    private void matlabGraph(ArrayList pairs) {
        if (!checkMatlab()) {
            return;
        }

        String x = "[";
        for (int i=0; i < pairs.size(); i++) {
            x += ((Pair)pairs.get(i)).getProperty() + " ";
        }
        x += "]";
        String cmd = "x = " + x + ";" + "plot(x);";
        JMCommunicator.evalString(cmd);
    }


    /**
     * Scores how well two strokes could continue each other, from their end edges: the lower of a
     * gap score and an angle score, each between 0 and 1.
     */
    class ContinuityProperty implements StrokePairProperty {

        /**
         * Records which of the two scores was lower in the most recent getMeasure call.
         */
        private String m_min = "";

        public ContinuityProperty() {
        }


        /**
         * The polygon fit is cached on the stroke as "polygonFit", so each stroke is classified
         * once however many pairs it takes part in.
         */
        private Polygon fitPolygon(StrokeData stroke) {
            Polygon p = (Polygon)stroke.getProperty("polygonFit");
            
            if (p == null) {
                SimpleClassifier3 c = new SimpleClassifier3(stroke);
                c.classify();
                p = c.getPolygonApproximation();
                stroke.setProperty("polygonFit", p);

                LOG.debug(stroke + "-> " + p);
            }

            return p;
        }


        /**
         * Takes the smallest of the four endpoint distances and returns length / (length + gap).
         * Example: lengths 30 and 20 with a gap of 50 give 50 / 100 = 0.5; touching lines give
         * 1.0.
         */
        private double getGapMeasure(Line l1, Line l2) {
            double gap1 = Math.min(l1.getP1().distance(l2.getP1()),
                                   l1.getP1().distance(l2.getP2()));

            double gap2 = Math.min(l1.getP2().distance(l2.getP1()),
                                   l1.getP2().distance(l2.getP2()));

            double gap = Math.min(gap1, gap2);
            double length = l1.length() + l2.length();
            double gapMeasure = length / (length + gap);

            return gapMeasure;
        }


        /**
         * cos squared of the angle between the lines: parallel or opposite lines give 1,
         * perpendicular ones 0, and 60 degrees gives 0.25.
         */
        private double getAngleMeasure(Line l1, Line l2) {
            double cosAngle = Math.cos(l1.getAngle() - l2.getAngle());
            double angleMeasure = Math.pow(cosAngle, 2.0);
            return angleMeasure;
        }


        /**
         * Either a large gap or a sharp turn alone is enough to give a low score.
         */
        private double getMeasure(Line l1, Line l2) {
            double gapMeasure = getGapMeasure(l1, l2);
            double angleMeasure = getAngleMeasure(l1, l2);
            if (gapMeasure < angleMeasure) {
                m_min = "gap";
            } else {
                m_min = "angle";
            }

            return Math.min(gapMeasure, angleMeasure);
        }


        public double calculate(StrokeData s1, StrokeData s2) {
            //FIXME: some should also be lookin at the polygon length as well
            Polygon p1 = fitPolygon(s1);
            Polygon p2 = fitPolygon(s2);

            //polygon approximation is too aggressive...
            if ((p1.getPolygonLength() < 5.0) ||
                (p2.getPolygonLength() < 5.0)) {
                Line l1 = new Line(s1.vertices[0],
                                   s1.vertices[s1.getNumVertices() - 1]);
                Line l2 = new Line(s2.vertices[0],
                                   s2.vertices[s2.getNumVertices() - 1]);
                double property = getGapMeasure(l1, l2);
                return property;
            }

            // Edges 0 and npoints - 2 serve as the first and last edge of each fitted polygon.
            Line first1 = p1.getEdge(0);
            Line last1 = p1.getEdge(p1.npoints - 2);

            Line first2 = p2.getEdge(0);
            Line last2 = p2.getEdge(p2.npoints - 2);

            double m1 = Math.min(getMeasure(first1, first2),
                                 getMeasure(first1, last2));

            double m2 = Math.min(getMeasure(last1, first2),
                                 getMeasure(last1, last2));

            // The lowest of the four end-edge pairings is the result, so one poorly matching
            // pairing sets the score.
            double property = Math.min(m1, m2);
            return property;
        }
        
    }


    /**
     * Scores two strokes by their closest moment in time: the smallest absolute difference among
     * the four start and end time pairings, mapped through exp(-min / gap).
     */
    class TimeSimilarity implements StrokePairProperty {
        // threshold time (in ms)
        public static final double DEFAULT_GAP = 8000.0;
        private double m_gap;


        public TimeSimilarity(double gap) {
            m_gap = gap;
        }


        /**
         * Example with the default 8000 ms: a 4000 ms gap gives exp(-0.5), about 0.61; a gap of 0
         * gives 1. Raising to the power 1.0 leaves the value unchanged.
         */
        public double calculate(StrokeData s1, StrokeData s2) {
            long start1 = s1.getStartTime();
            long end1 = s1.getEndTime();

            long start2 = s2.getStartTime();
            long end2 = s2.getEndTime();

            double min = Math.abs(start1 - start2);

            min = Math.min(min, Math.abs(start1 - end2));
            min = Math.min(min, Math.abs(end1 - start2));
            min = Math.min(min, Math.abs(end1 - end2));

            return Math.exp(-Math.pow(min / m_gap, 1.0));
        }

    }


    /**
     * Scores closeness in space with the same exponential falloff as TimeSimilarity, using a pixel
     * scale in place of milliseconds.
     */
    class DistanceSimilarity implements StrokePairProperty {
        public static final double DEFAULT_GAP = 100.0;
        private double m_gap;


        public DistanceSimilarity(double gap) {
            m_gap = gap;
        }


        /**
         * Measures each stroke's endpoints against the other stroke's point polygon and uses the
         * smaller distance in both directions. With the default gap 100, a distance of 50 gives
         * exp(-0.5), about 0.61.
         */
        public double calculate(StrokeData s1, StrokeData s2) {
            Point start1 = s1.vertices[0];
            Point end1 = s1.vertices[s1.vertices.length - 1];
            Polygon poly1 = s1.getDataPoints();

            Point start2 = s2.vertices[0];
            Point end2 = s2.vertices[s2.vertices.length - 1];
            Polygon poly2 = s2.getDataPoints();

            double dist1 = Math.min(poly1.getDistanceTo(start2),
                                    poly1.getDistanceTo(end2));

            double dist2 = Math.min(poly2.getDistanceTo(start1),
                                    poly2.getDistanceTo(end1));

            return Math.exp(-Math.pow(Math.min(dist1, dist2) / m_gap, 1.0));
        }

    }


    // Queries...
    private ArrayList findOverlaps(int sketch) throws java.sql.SQLException {
        PreparedStatement statement = m_db.loadStatement("findOverlapsInSketch");
        statement.setInt(1, sketch);
        statement.setInt(2, sketch);
        double val = getSensitivity("What percentage of overlap of "
                                    + "bounding boxes", 0.1);
        statement.setDouble(3, val);

        ResultSet result = statement.executeQuery();
        ArrayList pairs = new ArrayList();
        while (result.next()) {
            pairs.add(new Pair(result.getInt(1), result.getInt(2)));
        }

        return pairs;
    }


    /**
     * Clears the display and draws each stroke's classifier approximation, using the polygon
     * approximation when classify returns 5. A failure on one stroke is logged and skipped so the
     * rest are still drawn. The raw strokes then go on top in red at 20% opacity.
     */
    private void showRecognizedSketch() {
        DbSketch sketch;
        try {
            sketch = m_db.getSketch(m_currentId);
        } catch (java.sql.SQLException e) {
            sqlError(e);
            return;
        }

        m_display.clearDisplay();

        ArrayList strokes = sketch.getStrokes();
        Iterator it = strokes.iterator();
        while (it.hasNext()) {
            StrokeData stroke = (StrokeData)it.next();
            try {
                SimpleClassifier3 c = new SimpleClassifier3(stroke);
                if (c.classify() == 5) {
                    LOG.info("spiral? " + stroke);
                    m_display.addPainter(c.getPolygonApproximation());
                } else {
                    m_display.addPainter(c.getApproximation());
                }
            } catch (Exception e) {
                LOG.warn("Classification error for: " + stroke);
            }
        }

        Color dim = new Color(1.0f, 0.0f, 0.0f, 0.2f);
        m_display.addStrokeSet(sketch.getStrokeSet(), dim);
    }


    /**
     * Segments one stroke by min-cut over its polygon edges and marks where the edge labels
     * change; the classifier's polygon is drawn beside it for comparison.
     */
    private void findVerts(StrokeData stroke) {
        m_display.clearDisplay();

        StrokeSet ss = new StrokeSet();
        ss.addStroke(stroke);
        m_display.addStrokeSet(ss, Color.blue);

        // deriveProperties runs before stroke.d is read below.
        stroke.deriveProperties();
        // n is one less than the vertex count, the number of edges between consecutive points, and
        // sizes the weight matrix.
        int n = stroke.getNumVertices() - 1; // fixme: now this is really hacky
        Polygon p = stroke.getDataPoints();
        ArrayList edges = new ArrayList();
        double w[][] = new double[n][n];

        for (int i=0; i < n; i++) {
            Line l1 = p.getEdge(i);
            edges.add(l1);

            for (int j=0; j < n; j++) {
                Line l2 = p.getEdge(j);

                if (i == j) {
                    w[i][j] = 1.0;
                } else {
                    // Weight is cos squared of the difference of stroke.d at the two indices,
                    // times the squared share of n left after their index distance. Example with n
                    // = 10, i = 2, j = 5 and equal d: 1 × (7 / 10)² = 0.49.
                    w[i][j] = Math.pow(Math.cos(stroke.d[i] - stroke.d[j]),
                                       2.0) *
                        Math.pow((double)(n - Math.abs(i-j)) / n, 2.0);
                }
            }
        }

        // segment and display
        MinCutSimilarity minCut = new MinCutSimilarity(true, m_display);
        double maxCutWeight = getSensitivity("What is the max cut-weight to " +
                                             "keep recursing?", 0.8);
        SegmentationTree tree = minCut.doMinCut(w, maxCutWeight);

        int vertLabels[] = tree.getLabels();
        int count = 0;
        // Vertex i is marked when label i differs from label i - 1; count is the number of such
        // changes.
        for (int i=1; i < vertLabels.length; i++) {
            if (vertLabels[i] != vertLabels[i - 1]) {
                m_display.addPainter( new Ellipse(stroke.vertices[i].x - 2.0,
                                                  stroke.vertices[i].y - 2.0,
                                                  4.0, 4.0));
                count++;
            }
        }

        try {
            SimpleClassifier3 c = new SimpleClassifier3(stroke);
            c.classify();

            Polygon poly = c.getPolygonApproximation();
            int width = poly.getBounds().width;
            // The polygon is shifted right by its own width so it sits beside the stroke rather
            // than over it.
            poly.translate(width, 0.0);
            m_display.addPainter(poly);
            LOG.debug("num poly verts: " + p.npoints);
        } catch (Exception e) {
            // XXX: figure out why the SimpleClassifier3 is failing on certain strokes
            LOG.error("Classification error for: " + stroke, e);
        }

        LOG.debug("num verts: " + count);
    }


    /**
     * Builds the SQL text with the sketch id and pixel gap inserted. The <-> operator gives the
     * distance between the two paths, and stroke1.id < stroke2.id returns each unordered pair
     * once, never a stroke with itself.
     */
    private ArrayList findAdjacentStrokes(int sketch)
            throws java.sql.SQLException {
        String query = "SELECT stroke1.id, stroke2.id FROM strokes AS "
            + "stroke1, strokes AS stroke2 WHERE stroke1.sketch = "
            + sketch
            + " AND "
            + "stroke1.id < stroke2.id AND "
            + "stroke1.sketch = stroke2.sketch AND "
            + "(stroke1.path <-> stroke2.path) < "
            + getSensitivity("How many pixel gap?", 3.0);

        ResultSet result = m_db.runQuery(query);
        ArrayList pairs = new ArrayList();
        while (result.next()) {
            pairs.add(new Pair(result.getInt(1), result.getInt(2)));
        }

        return pairs;
    }


    /**
     * Sorts the strokes by start time and pairs each with the next when the next one's start is
     * within tolerance of the previous one's end. The absolute value means a next stroke starting
     * before the previous one ends also counts when it is that close.
     */
    private ArrayList findTemporallyClose(int sketch)
            throws java.sql.SQLException {
        ArrayList strokes = new ArrayList((Collection)m_db.getStrokes(sketch)
                                          .keySet());
        if (strokes.isEmpty()) {
            return new ArrayList();
        }

        Collections.sort(strokes, new Comparator() {
                public int compare(Object o1, Object o2) {
                    StrokeData s1 = (StrokeData)o1;
                    StrokeData s2 = (StrokeData)o2;
                    return (int)(s1.getStartTime() - s2.getStartTime());
                }
            });

        ArrayList pairs = new ArrayList();
        Iterator it = strokes.iterator();
        StrokeData prev = null;
        StrokeData next = (StrokeData)it.next();
        double tolerance = getSensitivity("How many milleseconds gap?", 1000.0);
        // Example with 1000 ms: a stroke ending at 5000 followed by one starting at 5500 makes a
        // pair, while a start at 6200 does not.
        while (it.hasNext()) {
            next.setProperty("text", "stroke" + next.getProperty("db.id"));
            prev = next;
            next = (StrokeData)it.next();

            // should a tolerance be relative to stroke length / other units?
            if (Math.abs(next.getStartTime() - prev.getEndTime()) < tolerance){
                pairs.add(new Pair(prev, next));
            }
        }
        // The loop labels each stroke before moving past it, so the last stroke is labeled here.
        next.setProperty("text", "stroke" + next.getProperty("db.id"));

        return pairs;
    }


    /**
     * Reads the "id" column of every row from getAllSketches into m_sketchIds, keeping the row
     * order.
     */
    private void fetchSketchIds() throws java.sql.SQLException {
        m_sketchIds = new ArrayList();
        ResultSet sketches = m_db.getAllSketches("id");
        while (sketches.next()) {
            m_sketchIds.add(new Integer(sketches.getInt("id")));
        }
    }


    /**
     * Uses two slots of a 3-by-2 subplot grid per stroke: the x/y path, then the path in 3D with
     * time as the third axis. index advances by 2 per stroke; once it passes a multiple of six,
     * "figure;" opens a new figure and index restarts at 1, and this happens before that stroke's
     * command is evaluated.
     */
    public void matlab3dStrokes(Collection strokes) {
        if (!checkMatlab()) {
            return;
        }

        int cols = 2;
        int rows = 3;
        int index = 1;
        Iterator it = strokes.iterator();
        while (it.hasNext()) {
            StrokeData stroke = (StrokeData)it.next();
            Vertex[] points = stroke.vertices;
            String x = "[";
            String y = "[";
            String t = "[";

            for (int i=0; i < points.length; i++) {
                x += points[i].x + " ";
                y += points[i].y + " ";
                t += points[i].time_stamp + " ";
            }

            x += "]";
            y += "]";
            t += "]";

            String cmd = "subplot(" + rows + "," + cols + "," + index++ + ");"
                + "plot(" + x + "," + y + ");" + "grid on;" + "subplot("
                + rows + "," + cols + "," + index++ + ");" + "plot3(" + x
                + "," + y + "," + t + ");" + "grid on;";

            if ((index - 1) % (cols * rows) == 0) {
                JMCommunicator.evalString("figure;");
                index = 1;
            }

            JMCommunicator.evalString(cmd);
        }
    }


    /**
     * Only an os.name of exactly "Linux" is treated as having no Matlab; there it shows an error
     * dialog and returns false.
     */
    private boolean checkMatlab() {
        if (System.getProperty("os.name").equals("Linux")) {
            JOptionPane.showMessageDialog(this,
                                          "No Matlab",
                                          "There is no Matlab accessible... :(",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }


    // interface stuff.
    private void thinking() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }


    private void doneThinking() {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Logs the error, prints its stack trace and shows a dialog; callers then return or drop the
     * action.
     */
    private void sqlError(SQLException e) {
        LOG.error(e);
        e.printStackTrace();
        JOptionPane.showMessageDialog(this,
                                      "DB Error",
                                      "There was an error trying to access"
                                      + " the DB",
                                      JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Logging starts before the database is opened; any failure while connecting or building the
     * frame prints the error and exits with status 1 before a window appears.
     */
    public static void main(String[] args) {
        Logging.startLogging();
        SegmentationTester frame;
        try {
            Database db = new Database();
            frame = new SegmentationTester(db);
        } catch (Exception e) {
            System.out.println("Trouble: " + e);
            e.printStackTrace();
            System.exit(1);
            return;
        }

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
