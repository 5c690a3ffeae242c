/*
 * Abstract group of strokes kept in a set sorted by Stroke's ordering. Each constructor checks its
 * input, then derives the centroid, bounding box, time span and the indices of the strokes that
 * start first and end last. These derived values are fixed after construction. The strokes are
 * private and only copied out, and addStroke returns a Symbol rather than changing this one.
 * Subclasses supply the type and how strokes are added. Equality uses the strokes and the type,
 * while ordering uses only the start time.
 */
package edu.mit.sketch.danclock.model;

import edu.mit.sketch.danclock.util.BoundingBox;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class Symbol implements Comparable<Symbol>, Iterable<Stroke> {

    private SortedSet<Stroke> strokes;
    private Point centroid;
    private BoundingBox boundingBox;
    private String type;
    private String label;
    private long startTime, endTime;
    private int startIndex, endIndex;

    /**
     * Strokes that compare equal by start time and index collapse into one when copied into the
     * sorted set.
     */
    public Symbol(Collection<Stroke> strokes) {
	this.type = "";
	this.label = "";
	if (strokes == null) {
	    throw new NullPointerException();
	}
	if (strokes.isEmpty()) {
	    throw new IllegalArgumentException("symbols can't be empty!");
	}
	this.strokes = new TreeSet<Stroke>(strokes);
	calculateCentroid();
	calculateBoundingBox();
	calculateTimesAndIndex();
    }

    public Symbol(Stroke stroke) {
	this.type = "";
	this.label = "";
	if (stroke == null) {
	    throw new NullPointerException();
	}
	strokes = new TreeSet<Stroke>();
	strokes.add(stroke);
	calculateCentroid();
	calculateBoundingBox();
	calculateTimesAndIndex();
    }

    /**
     * Rebuilds from the other symbol's strokes only, so the label is not carried over.
     */
    public Symbol(Symbol symbol) {
	this(symbol.getStrokes());
    }

    /**
     * Weights each stroke's centroid by its point count, e.g. 2 points at (0,0) and 6 at (4,4)
     * give (24/8, 24/8) = (3,3).
     */
    private void calculateCentroid() {
	int totalPoints = 0;
	double centerX = 0;
	double centerY = 0;
	
	for (Stroke stroke : strokes) {
	    Point strokeCentroid = stroke.getCentroid();
	    int numPoints = stroke.getPoints().size();
	    totalPoints += numPoints;
	    centerX += numPoints * strokeCentroid.getX();
	    centerY += numPoints * strokeCentroid.getY();
	}
	centerX /= totalPoints;
	centerY /= totalPoints;

	centroid = new Point(centerX, centerY);
    }

    /**
     * Builds the symbol's box from the corners of each stroke's box instead of walking every
     * point.
     */
    private void calculateBoundingBox() {
	List<Point> cornerPoints = new LinkedList<Point>();

	for (Stroke stroke : strokes) {
	    for (Point p : stroke.getBounds().getCorners()) {
		cornerPoints.add(p); 
	    }
	}
	boundingBox = new BoundingBox(cornerPoints);
    }

    /**
     * The strict comparisons keep the first stroke in set order on ties; for the start time that
     * is the lowest index among strokes sharing the earliest start. startStroke and endStroke are
     * set on the first pass because the set is non-empty.
     */
    private void calculateTimesAndIndex() {
	Stroke startStroke = null;
	Stroke endStroke = null;
	startTime = Long.MAX_VALUE;
	endTime = Long.MIN_VALUE;

	for (Stroke stroke : strokes) {
	    long strokeStart = stroke.getStartTime();
	    long strokeEnd = stroke.getEndTime();
	    if (startTime > strokeStart) {
		startTime = strokeStart;
		startStroke = stroke;
	    }
	    if (endTime < strokeEnd) {
		endTime = strokeEnd;
		endStroke = stroke;
	    }
	}
	startIndex = startStroke.getIndex();
	endIndex = endStroke.getIndex();
    }

    public SortedSet<Stroke> getStrokes() {
	return new TreeSet<Stroke>(strokes);
    }

    /**
     * Merges into one sorted set, so points that compare equal across strokes appear once.
     */
    public SortedSet<Point> getPoints() {
	SortedSet<Point> points = new TreeSet<Point>();
	for (Stroke stroke : strokes) {
	    points.addAll(stroke.getPoints());
	}
	return points;
    }

    public abstract Symbol addStroke(Stroke stroke);

    public BoundingBox getBounds() {
	return boundingBox;
    }
    
    public abstract String getType();

    /**
     * Every constructor rejects empty input and strokes cannot be emptied afterwards, so this
     * returns false for any constructed symbol.
     */
    public boolean isEmpty() {
	if (strokes.size() == 0) {
	    return true;
	}
	return false;
    }

    public String getLabel() {
	return label;
    }

    public void setLabel(String label) {
	this.label = label;
    }
    
    public Point getCentroid() {
	return centroid;
    }

    public long getStartTime() {
	return startTime;
    }

    public long getEndTime() {
	return endTime;
    }

    public int hashCode() {
	return strokes.hashCode();
    }

    /**
     * Takes the minimum over strokes of each stroke's own nearest-point distance.
     */
    public double getNearestDistance(Point p) {
	double nearest = Double.MAX_VALUE;

	for (Stroke stroke : getStrokes()) {
	    nearest = Math.min(nearest, stroke.getNearestDistance(p));
	}
	return nearest;
    }

    public double getFarthestDistance(Point p) {
	double farthest = Double.MIN_VALUE;

	for (Stroke stroke : getStrokes()) {
	    farthest = Math.max(farthest, stroke.getFarthestDistance(p));
	}
	return farthest;
    }

    /**
     * Compares every pair of points from both symbols' merged point sets.
     */
    public double getNearestDistance(Symbol s) {
	double nearest = Double.MAX_VALUE;

	for (Point p1 : getPoints()) {
	    for (Point p2 : s.getPoints()) {
		nearest = Math.min(nearest, p1.distance(p2));
	    }
	}
	return nearest;
    }

    public double getFarthestDistance(Symbol s) {
	double farthest = Double.MIN_VALUE;

	for (Point p1 : getPoints()) {
	    for (Point p2 : s.getPoints()) {
		farthest = Math.max(farthest, p1.distance(p2));
	    }
	}
	return farthest;
    }

    public String toString() {
	return "[Symbol :: type = "
	    + this.getType()  + " "
	    + ": label = " + label + " "
	    + ": stroke count = " + strokes.size() + " "
	    + ": index range = " + startIndex + "-" + endIndex
	    + "]";
    }

    /**
     * Compares the subclass type too, so symbols with the same strokes but different types are not
     * equal; hashCode uses only strokes, which keeps equal symbols hashing alike.
     */
    public boolean equals(Object o) {
	if (this == o) return true;
	if (!(o instanceof Symbol)) return false;
	Symbol that = (Symbol) o;
	if (this.strokes.equals(that.strokes) 
	    && this.getType().equals(that.getType())) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Only the start time is compared, so symbols with equal start times give 0 whatever their
     * strokes or type.
     */
    public int compareTo(Symbol that) {
	if (this.startTime < that.startTime) {
	    return -1;
	} else if (this.startTime == that.startTime) {
	    return 0;
	} else {
	    return 1;
	}
    }

    public Iterator<Stroke> iterator() {
	return Collections.unmodifiableSet(strokes).iterator();
    }
}
