/*
 * Holds one pen stroke as a sorted copy of its points. At construction it works out the bounding
 * box, centroid, path length and start and end times once and keeps them. The points cannot change
 * after that, so the cached values stay valid. Queries are brute-force scans over a fresh copy of
 * the points. Strokes sort by start time and then by index, and two strokes are equal when they
 * have the same points and the same index.
 */
package edu.mit.sketch.danclock.model;

import edu.mit.sketch.danclock.util.BoundingBox;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Strokes order by start time, then by index, while the points inside a stroke follow Point's own
 * ordering.
 */
public class Stroke implements Iterable<Point>, Comparable<Stroke> {

    private static double PEN_SAMPLE_RATE = 13;

    private SortedSet<Point> points;
    private int index;
    private long startTime, endTime;

    private double length = 0;
    private BoundingBox boundingBox;
    private Point centroid;
    private String label;

    /**
     * Rejects null and empty input, so every later computation can assume at least one point;
     * points that compare equal under Point's ordering collapse into one, and the index starts at
     * -1 until the two-argument constructor sets it.
     */
    public Stroke(Collection<Point> points) {
	this.label = "";
	this.index = -1;
	if (points == null) {
 	    throw new NullPointerException();
	}
	if (points.size() == 0) {
	    throw new IllegalArgumentException("point set is empty.");
	}
	this.points = new TreeSet<Point>(points);
	extrapolateMissingValues();
	calculateBoundingBox();
	calculateCentroid();
	calculateLength();
	calculateTimes();
    }

    public Stroke(Collection<Point> points, int index) {
	this(points);
	this.index = index;
    }

    /**
     * Copies points and index but not the label, so the copy starts with an empty label.
     */
    public Stroke(Stroke st) {
	this(st.points, st.index);
    }

    private void extrapolateMissingValues() {
    }

    private void calculateBoundingBox() {
	boundingBox = new BoundingBox(points);

    }

    /**
     * Takes the plain mean of coordinates, e.g. (0,0) and (2,4) give (1,2); the constructor
     * guarantees a non-empty set, so the division is never by zero.
     */
    private void calculateCentroid() {
	double sumX = 0, sumY = 0;
	for (Point p : points) {
	    sumX += p.getX();
	    sumY += p.getY();
	}
	centroid = new Point((sumX/points.size()), (sumY/points.size()));
    }

    /**
     * Sums distances between neighbours in the set's order, e.g. (0,0),(3,4),(3,8) give 5+4=9; a
     * single point gives 0.
     */
    private void calculateLength() {
	Iterator<Point> iter = points.iterator();
	length = 0;
	if (iter.hasNext()) {
	    Point current = iter.next();
	    while (iter.hasNext()) {
		Point previous = current;
		current = iter.next();
		length += current.distance(previous);
	    }
	}
    }

    /**
     * A one-point stroke ends with start and end equal to that point's time.
     */
    private void calculateTimes() {
	startTime = Long.MAX_VALUE;
	endTime = Long.MIN_VALUE;

	for (Point p : points) {
	    if (p.getTime() < startTime) startTime = p.getTime();
	    if (p.getTime() > endTime) endTime = p.getTime();
	}
    }

    public String getLabel() {
	return label;
    }

    public void setLabel(String label) {
	this.label = label;
    }

    /**
     * Returns a new set, so changes by the caller do not reach this stroke or its cached values.
     */
    public SortedSet<Point> getPoints() {
	return new TreeSet<Point>(points);
    }

    public int getIndex() {
	return index;
    }

    public Point getCentroid() {
	return centroid;
    }

    public BoundingBox getBounds() {
	return boundingBox;
    }

    public double getLength() {
	return length;
    }

    public long getStartTime() {
	return startTime;
    }

    public long getEndTime() {
	return endTime;
    }

    public SortedSet<Point> getHooklets() {
	System.out.println("not implemented yet");
	return null;
    }

    public Point getNearestPoint(Point p) {
	double minDist = Double.MAX_VALUE;
	Point result = null;

	// The strict comparison keeps the first of any tied points in set order.
	for (Point p2 : getPoints()) {
	    if (p.distance(p2) < minDist) {
		minDist = p.distance(p2);
		result =  p2;
	    }
	}
	return result;
    }

    public Point getFarthestPoint(Point p) {
	double maxDist = Double.NEGATIVE_INFINITY;
	Point result = null;

	for (Point p2 : getPoints()) {
	    if (p.distance(p2) > maxDist) {
		maxDist = p.distance(p2);
		result = p2;
	    }
	}
	return result;
    }

    public double getNearestDistance(Point p) {
	return p.distance(this.getNearestPoint(p));
    }

    public double getFarthestDistance(Point p) {
	return p.distance(this.getFarthestPoint(p));
    }

    /**
     * Compares every pair of points, so the cost grows with the product of both point counts.
     */
    public double getNearestDistance(Stroke s) {
	double result = Double.MAX_VALUE;
	for (Point p1 : getPoints()) {
	    for (Point p2 : s.getPoints()) {
		result = Math.min(result, p1.distance(p2));
	    }
	}
	return result;
    }
    /**
     * Label and times are ignored; this matches hashCode, which also uses only points and index.
     */
    public boolean equals(Object o) {
	if (this == o) return true;
	if (!(o instanceof Stroke)) return false;
	Stroke that = (Stroke) o;
	if (this.points.equals(that.points)
	    && this.index == that.index) {
	    return true;
	} else {
	    return false;
	}
    }

    public int hashCode() {
	int code = 11;
	code = 17 * code + points.hashCode();
	code = 17 * code + index;
	return code;
    }

    public String toString() {
	return "[Stroke :: start = "
	    + startTime + ", end = "
	    + endTime + " : index = "
	    + index + " : label = "
	    + label + "]";
    }

    /**
     * Read-only view, so remove through this iterator throws UnsupportedOperationException.
     */
    public Iterator<Point> iterator() {
	return Collections.unmodifiableSet(points).iterator();
    }

    /**
     * Strokes with the same start time and the same index compare as 0, so a sorted set of strokes
     * keeps only one of them.
     */
    public int compareTo(Stroke that) {
	if (this.startTime == that.startTime) {
	    return Integer.compare(this.index, that.index);
	} else if (this.startTime < that.startTime) {
	    return -1;
	} else {
	    return 1;
	}
    }
}
