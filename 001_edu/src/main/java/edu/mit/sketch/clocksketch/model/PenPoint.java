/*
 * Holds one pen sample: a position, a millisecond time stamp, pressure, and flags for extrapolated
 * and hooklet points plus a free label. Ordering, equality and hashing use only the time stamp, x
 * and y. Two samples that differ only in pressure, flags or label are therefore equal, and a
 * sorted set keeps just one. The polar helper turns page coordinates into clock-style angles about
 * a center.
 */
package edu.mit.sketch.clocksketch.model;

import java.awt.geom.Point2D;

/**
 * A pen sample: position, UNIX time stamp in milliseconds and pressure. Points order by time
 * (then position), so a stroke's TreeSet of points is in drawing order.
 */
public class PenPoint extends Point {

	private double x;
	private double y;
	private long timeStamp;
	private int pressure;
	private boolean extrapolated;
	private boolean hooklet;
	/**
	 * The label starts empty rather than null.
	 */
	private String label = "";

	/**
	 * Each shorter constructor fills the missing values with pressure 0, not extrapolated and not
	 * a hooklet.
	 */
	public PenPoint(double x, double y, long timeStamp) {
		this(x, y, timeStamp, 0);
	}

	public PenPoint(double x, double y, long timeStamp, int pressure) {
		this(x, y, timeStamp, pressure, false);
	}

	public PenPoint(double x, double y, long timeStamp, int pressure, boolean extrapolated) {
		this(x, y, timeStamp, pressure, extrapolated, false);
	}

	public PenPoint(double x, double y, long timeStamp, int pressure, boolean extrapolated, boolean hooklet) {
		this.x = x;
		this.y = y;
		this.timeStamp = timeStamp;
		this.pressure = pressure;
		this.extrapolated = extrapolated;
		this.hooklet = hooklet;
	}

	public double getX() { return x; }
	public void setX(double x) { this.x = x; }
	public double getY() { return y; }
	public void setY(double y) { this.y = y; }
	public int getPressure() { return pressure; }
	public void setPressure(int pressure) { this.pressure = pressure; }
	public long getUNIXTimeStamp() { return timeStamp; }
	public void setUNIXTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
	public boolean isExtrapolated() { return extrapolated; }
	public boolean isHooklet() { return hooklet; }
	public void setHooklet(boolean status) { hooklet = status; }
	public void setLabel(String label) { this.label = label; }
	public String getLabel() { return label; }

	/**
	 * This compares time stamps only. Two samples with the same time are neither before nor after
	 * each other.
	 */
	public boolean comesBefore(Point nextPoint) {
		return timeStamp < nextPoint.getUNIXTimeStamp();
	}

	public boolean comesAfter(Point beforePoint) {
		return timeStamp > beforePoint.getUNIXTimeStamp();
	}

	public double getDistance(Point p) {
		return Point2D.distance(x, y, p.getX(), p.getY());
	}

	public double getDistance(Point2D p) {
		return Point2D.distance(x, y, p.getX(), p.getY());
	}

	/**
	 * [angle, radius] about center. The angle runs counter-clockwise on the page from 3 o'clock
	 * (page y grows downward), in [0, 2*PI): 12 o'clock is PI/2, 6 o'clock 3*PI/2.
	 */
	public double[] getPolarCoordinate(Point2D center) {
		double dx = x - center.getX();
		// The y difference is flipped because page y grows downward. With center (0, 0), the point
		// (0, -10) lies above the center and gets dy = 10, angle PI/2 and radius 10.
		double dy = center.getY() - y;
		double theta = Math.atan2(dy, dx);
		// atan2 gives values in (-PI, PI], so negatives move up by 2*PI. The point (0, 10) below
		// the center gives -PI/2, which becomes 3*PI/2.
		return new double[] { theta < 0 ? theta + 2 * Math.PI : theta, Math.hypot(dx, dy) };
	}

	public double[] getPolarCoordinate(Point center) {
		return getPolarCoordinate(new Point2D.Double(center.getX(), center.getY()));
	}

	public int compareTo(Object o) {
		Point p = (Point) o;
		// Comparing with < instead of subtracting keeps large time stamps from overflowing int.
		if (timeStamp != p.getUNIXTimeStamp()) return timeStamp < p.getUNIXTimeStamp() ? -1 : 1;
		if (x != p.getX()) return x < p.getX() ? -1 : 1;
		if (y != p.getY()) return y < p.getY() ? -1 : 1;
		return 0;
	}

	/**
	 * Equality agrees with compareTo, so sorted and hashed collections treat the same samples as
	 * duplicates.
	 */
	public boolean equals(Object o) {
		return o instanceof Point && compareTo(o) == 0;
	}

	/**
	 * The hash uses the same three fields as compareTo.
	 */
	public int hashCode() {
		return Long.hashCode(timeStamp) ^ Double.hashCode(x) ^ Double.hashCode(y);
	}

	public String toString() {
		return "(" + x + ", " + y + ", " + timeStamp + ")";
	}
}
