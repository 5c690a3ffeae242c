/*
 * Collects strokes into one group and keeps a merged bounding box, the lowest and highest stroke
 * id, and parallel lists of recognition strings and confidences. addStroke clears the
 * recognitions. addGroup replaces them with every pairing of both groups' entries. The rest of the
 * class measures the strokes: distances within and between groups, lengths, point density, a
 * direction histogram and a convex hull. The hull is built on first use and cached. Both add
 * methods reset it to null so that the next hull query rebuilds it.
 */
package edu.mit.sketch.chem;

import diva.sketch.features.ConvexHull;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;
import edu.mit.sketch.toolkit.StrokeData;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a group of strokes that all have the same "label."
 *
 */
public class StrokeGroup {

    public List<StrokeData> strokes;

    public Rectangle boundingBox;
    /**
     * Start at Integer.MAX_VALUE and -1, so the first addStroke sets both to that stroke's id.
     */
    public int startID, endID;
    public String label = "none";
    public int segmentID = -1;

    /**
     * recognitions and confidences are index-aligned, and recog is the index of the current choice
     * in both.
     */
    public List<String> recognitions;
    public List<Double> confidences;

    public ConvexHull hull;
    public ArrayList<Point> hullVertices;

    public int recog;
    public int children;
    public double prob;

    public StrokeGroup() {
        initialize();
    }

    public void initialize() {
        strokes = new ArrayList<StrokeData>();
        recognitions = new ArrayList<String>();
        confidences = new ArrayList<Double>();
        startID = Integer.MAX_VALUE;
        endID = -1;
        recog = 0;
        children = 1;
        prob = 0.1;
    }

    public StrokeGroup(StrokeData sd, int id) {
        initialize();
        addStroke(sd, id);
    }

    /**
     * Gets new lists but shares the same StrokeData objects. hull is not copied and is rebuilt on
     * first query.
     */
    public StrokeGroup(StrokeGroup sg) {
        initialize();
        strokes = new ArrayList<StrokeData>(sg.strokes);
        boundingBox = new Rectangle(sg.boundingBox);
        startID = sg.startID;
        endID = sg.endID;
        label = sg.label;
        segmentID = sg.segmentID;
        recognitions = new ArrayList<String>(sg.recognitions);
        confidences = new ArrayList<Double>(sg.confidences);
        prob = sg.prob;
        recog = sg.recog;
        children = sg.children;
    }

    public void addGroup(StrokeGroup sg) {
        strokes.addAll(sg.strokes);
        boundingBox = StrokeGroup.combineRectangles(boundingBox, sg.boundingBox);
        if (sg.startID < startID) {
            startID = sg.startID;
        }
        if (sg.endID > endID) {
            endID = sg.endID;
        }
        // The merged group takes the other group's label.
        label = sg.label;
        hull = null;
        // combine every pair of recognitions, keeping the lower confidence
        if (recognitions.size() > 0 && sg.recognitions.size() > 0) {
            int newrecog = recog;
            ArrayList<String> newrecogs = new ArrayList<String>();
            ArrayList<Double> newconfs = new ArrayList<Double>();
            for (int i = 0; i < recognitions.size(); i++) {
                for (int j = 0; j < sg.recognitions.size(); j++) {
                    newrecogs.add(recognitions.get(i) + sg.recognitions.get(j));
                    newconfs.add(Math.min(confidences.get(i), sg.confidences.get(j)));
                    if (i == recog && j == sg.recog) {
                        newrecog = newrecogs.size() - 1;
                    }
                }
            }
            recog = newrecog;
            recognitions = newrecogs;
            confidences = newconfs;
        }
    }

    public void addStroke(StrokeData sd, int id) {
        strokes.add(sd);

        // recog is not reset here, so it can point past the emptied lists until they are refilled.
        recognitions.clear();
        confidences.clear();

        // clear out hull
        hull = null;

        // merge boundingBox with new stroke
        if (boundingBox != null) {
            boundingBox = combineRectangles(boundingBox, sd.getBoundingBox());
        } else {
            boundingBox = sd.getBoundingBox();
        }

        // update stroke id extents
        if (id < startID) {
            startID = id;
        }
        if (id > endID) {
            endID = id;
        }
    }

    public Point normalize(Point original) {
        Point p = new Point(original);
        // Both axes are divided by the height, which keeps the aspect ratio. A box at (10,20) with
        // height 50 maps (35,45) to (0.5,0.5). A zero-height box yields infinite or NaN
        // coordinates.
        p.x = (original.x - boundingBox.x) / boundingBox.getHeight();
        p.y = (original.y - boundingBox.y) / boundingBox.getHeight();
        return p;
    }

    /**
     * Returns a list of copies of the points within this gesture
     * @return the list of points
     */
    public ArrayList<Point> getPoints() {
        ArrayList<Point> points = new ArrayList<Point>();

        for (StrokeData stroke : strokes) {
            for (Point p : stroke.vertices) {
                points.add(new Point(p));
            }
        }
        return points;
    }

    public ArrayList<Point> getNormPoints() {
        ArrayList<Point> points = new ArrayList<Point>();

        for (StrokeData stroke : strokes) {
            for (Point p : stroke.vertices) {
                points.add(normalize(p));
            }
        }
        return points;
    }

    /**
     * Construct a bounding rectangle that encompasses both rectangles
     * @param r1 first rectangle, may be null
     * @param r2 second rectangle, may be null
     * @return bounding rectangle of both r1 and r2
     */
    public static Rectangle combineRectangles(Rectangle r1, Rectangle r2) {
        // Example: (0,0,10,10) with (5,5,10,2) gives corners (0,0) and (15,10), so the result is
        // (0,0,15,10).
        if (r1 == null) {
            return r2;
        } else if (r2 == null) {
            return r1;
        }
        double x1 = Math.min(r1.x, r2.x);
        double y1 = Math.min(r1.y, r2.y);
        double x2 = Math.max(r1.x + r1.getWidth(), r2.x + r2.getWidth());
        double y2 = Math.max(r1.y + r1.getHeight(), r2.y + r2.getHeight());
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        return r;
    }

    /**
     * Distance between bounding box centers
     * @param g other group
     * @return distance between the centers of both bounding boxes
     */
    public double bbDistance(StrokeGroup g) {
        Point m1 = boundingBox.getCenter();
        Point m2 = g.boundingBox.getCenter();
        return m1.distance(m2);
    }

    /**
     * Distance between point and gesture
     * @param p point
     * @return minimum distance from the gesture to given point
     */
    public double minDistance(Point p) {
        // Returns Double.MAX_VALUE when the group has no strokes.
        double mindist = Double.MAX_VALUE;
        double distance = 0;
        for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i);
            distance = Util.minDistance(sd, p);
            if (distance < mindist) {
                mindist = distance;
            }
        }
        return mindist;
    }

    /**
     * Distance to another gesture
     * @param g - StrokeGroup to measure the distance to
     * @return minimum distance between two strokes
     */
    public double minDistance(StrokeGroup g) {
        // Checks every pair of strokes across the two groups. Returns Double.MAX_VALUE if either
        // group is empty.
        double mindist = Double.MAX_VALUE;
        double distance = 0;
        for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd1 = strokes.get(i);
            for (int j = 0; j < g.strokes.size(); j++) {
                StrokeData sd2 = g.strokes.get(j);
                distance = Util.minDistance(sd1, sd2);
                if (distance < mindist) {
                    mindist = distance;
                }
            }
        }
        return mindist;
    }

    public double strokeLength() {
        double len = 0;

        for (int i = 0; i < strokes.size(); i++) {
            len += strokes.get(i).getStrokeLength();
        }

        return len;
    }

    public double[] getLengths() {
        double[] lengths = new double[strokes.size()];

        for (int i = 0; i < strokes.size(); i++) {
            lengths[i] = strokes.get(i).getStrokeLength();
        }

        return lengths;
    }

    public double getParallel() {
        // Multiplies Util.parallel over neighbouring stroke pairs in list order, so zero or one
        // stroke gives 1.
        double parallel = 1;
        for (int i = 1; i < strokes.size(); i++) {
            parallel *= Util.parallel(strokes.get(i), strokes.get(i - 1));
        }
        return parallel;
    }

    /**
     * Calculate, for each stroke, the minimum distance to any other stroke
     *
     * @return array of size strokes.size() containing the minimum distances
     */
    public double[] minDistances() {
        StrokeData sd1, sd2;
        double dist = 0;
        double[] mindists = new double[strokes.size()];
        // A lone stroke reports 0 here, while bbDistances and maxDistances leave Double.MAX_VALUE
        // for it.
        if (strokes.size() == 1) {
            mindists[0] = 0;
            return mindists;
        }

        for (int i = 0; i < strokes.size(); i++) {
            mindists[i] = Double.MAX_VALUE;
        }

        for (int i = 0; i < strokes.size(); i++) {
            sd1 = strokes.get(i);
            // Each pair is visited once with j > i, and both strokes' entries are updated from the
            // same distance.
            for (int j = i + 1; j < strokes.size(); j++) {
                if (j == i) {
                    continue;
                }
                sd2 = strokes.get(j);
                dist = Util.minDistance(sd1, sd2);

                if (dist < mindists[i]) {
                    mindists[i] = dist;
                }
                if (dist < mindists[j]) {
                    mindists[j] = dist;
                }
            }
        }
        return mindists;
    }

    /**
     * Calculate, for each stroke, the smallest bounding box distance to any other stroke
     *
     * @return array of size strokes.size() containing the distances
     */
    public double[] bbDistances() {
        StrokeData sd1, sd2;
        double dist = 0;
        double[] bbdists = new double[strokes.size()];

        for (int i = 0; i < strokes.size(); i++) {
            bbdists[i] = Double.MAX_VALUE;
        }

        for (int i = 0; i < strokes.size(); i++) {
            sd1 = strokes.get(i);
            // Same single-visit pairing as minDistances. A stroke with no partner keeps
            // Double.MAX_VALUE.
            for (int j = i + 1; j < strokes.size(); j++)
            {
                sd2 = strokes.get(j);
                dist = Util.bbDistance(sd1, sd2);
                if (dist < bbdists[i]) {
                    bbdists[i] = dist;
                }
                if (dist < bbdists[j]) {
                    bbdists[j] = dist;
                }
            }
        }
        return bbdists;
    }

    /**
     * Calculate, for each stroke, the smallest of the maximum distances to each other stroke
     *
     * @return array of size strokes.size() containing the distances
     */
    public double[] maxDistances() {
        StrokeData sd1, sd2;
        double dist = 0;
        double[] maxdists = new double[strokes.size()];

        for (int i = 0; i < strokes.size(); i++) {
            maxdists[i] = Double.MAX_VALUE;
        }

        for (int i = 0; i < strokes.size(); i++) {
            sd1 = strokes.get(i);
            for (int j = i + 1; j < strokes.size(); j++) {
                if (j == i) {
                    continue;
                }
                sd2 = strokes.get(j);
                // Each stroke keeps the smallest of its Util.maxDistance values to the other
                // strokes.
                dist = Util.maxDistance(sd1, sd2);
                if (dist < maxdists[i]) {
                    maxdists[i] = dist;
                }
                if (dist < maxdists[j]) {
                    maxdists[j] = dist;
                }
            }
        }
        return maxdists;
    }

    public Point farthestPoint(Point p) {
        double maxdist = 0;
        Point farthest = null;
        for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i);
            for (int j = 0; j < sd.vertices.length; j++) {
                Point v = (Point) sd.vertices[j];
                Double dist = v.distanceSq(p);
                // Compares squared distances. The strict > keeps the first of equally far
                // vertices, and returns null when there are no strokes or every vertex equals p.
                // The stored vertex object itself is returned.
                if (v.distanceSq(p) > maxdist) {
                    farthest = v;
                    maxdist = dist;
                }
            }
        }
        return farthest;
    }

    public Point maxPerpPoint(Line l) {
        double maxdist = 0;
        Point farthest = null;
        for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i);
            // skip the start point of each stroke
            for (int j = 1; j < sd.vertices.length; j++) {
                Point v = (Point) sd.vertices[j];
                // Keeps the vertex with the largest squared distance given by l.ptLineDistSq.
                // Returns null if none exceeds zero.
                double dist = l.ptLineDistSq(v);
                if (dist > maxdist) {
                    farthest = v;
                    maxdist = dist;
                }
            }
        }
        return farthest;
    }

    public int density(Point p, double dist) {
        // Squared once so it can be compared with distanceSq without square roots.
        dist = dist * dist;
        int density = 0;
        for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i);
            for (int j = 1; j < sd.vertices.length; j++) {
                Point v = (Point) sd.vertices[j];
                if (v.distanceSq(p) <= dist) {
                    // Adds the length of the segment ending at vertex j when that vertex lies
                    // within range. The int compound assignment truncates after each addition:
                    // adding 2.5 and then 3 gives 2, then 5.
                    density += sd.accumulated_length[j] - sd.accumulated_length[j - 1];
                }
            }
        }
        return density;
    }
    public static int histDim = 3;
    public static int histPartitions = 10;
    public double[][][] anglehistogram;

    public double[][][] directionHistogram(int partitions) {
        // Replaces the stored histogram on each call, indexed as [column][row][angle bin] over a
        // histDim-by-histDim grid.
        anglehistogram = new double[histDim][histDim][partitions];
        for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i);
            Rectangle r = strokes.get(i).getBoundingBox();
            for (int j = 0; j < sd.vertices.length; j++) {
                Point p = strokes.get(i).vertices[j];

                // cell of the point relative to the stroke's bounding box
                int x = Math.min(histDim - 1, (int) ((p.x - r.x) / r.getWidth() * histDim));
                int y = Math.min(histDim - 1, (int) ((p.y - r.y) / r.getHeight() * histDim));

                double d = sd.d[j];
                if (d > Math.PI) {
                    // Folds d and 2π-d into the same value in [0, π].
                    d = 2 * Math.PI - d;
                }

                // With 10 partitions, d = 4.0 folds to about 2.28 and lands in bin 7. d = π is
                // clamped into the last bin.
                int h = Math.min(partitions - 1, (int) (d / Math.PI * partitions));
                anglehistogram[x][y][h]++;
            }
        }
        return anglehistogram;
    }

    public int numPoints() {
        int points = 0;
        for (int i = 0; i < strokes.size(); i++) {
            points += strokes.get(i).vertices.length;
        }
        return points;
    }

    /**
     * The hull is computed lazily and cached until addStroke or addGroup clears it.
     */
    public ArrayList<Point> getConvexHullVertices() {
        if (hull == null) {
            createConvexHull();
        }
        return hullVertices;
    }

    public double getConvexHullPerimeter() {
        if (hull == null) {
            createConvexHull();
        }
        return hull.getPerimeter();
    }

    public double getConvexHullArea() {
        if (hull == null) {
            createConvexHull();
        }
        return hull.getArea();
    }

    public ArrayList<Point> createConvexHull() {
        // Flattens all vertices of all strokes, in stroke order, into parallel x and y arrays for
        // ConvexHull.
        int points = numPoints();
        double[] x = new double[points];
        double[] y = new double[points];

        int c = 0;
        for (int i = 0; i < strokes.size(); i++) {
            StrokeData sd = strokes.get(i);
            for (int j = 0; j < sd.vertices.length; j++) {
                x[c] = sd.vertices[j].x;
                y[c] = sd.vertices[j].y;
                c++;
            }
        }

        // Calling this directly always rebuilds the hull. The query methods call it only when hull
        // is null.
        hull = new ConvexHull(x, y);
        Iterator it = hull.points();

        hullVertices = new ArrayList<Point>();

        while (it.hasNext()) {
            Point2D p = (Point2D) it.next();
            hullVertices.add(new Point(p.getX(), p.getY()));
        }
        // Simplified in place, so hullVertices ends with its first point repeated.
        this.simplifyVertices(hullVertices);
        return hullVertices;
    }

    public ArrayList<Point> simplifyVertices(ArrayList<Point> vertices) {
        // now let's go in, smooth out as appropriate
        vertices.add(vertices.get(0));
        for (int i = 1; i < vertices.size() - 1; i++) {
            Line l1 = new Line(vertices.get(i - 1), vertices.get(i));
            Line l2 = new Line(vertices.get(i), vertices.get(i + 1));
            // A vertex is dropped when the edges on either side have a Util.dotProduct above 0.9.
            // The i-- then rechecks the same index against its new neighbour.
            if (Util.dotProduct(l1, l2) > 0.9) {
                vertices.remove(i);
                i--;
            }
        }
        return vertices;
    }
}
