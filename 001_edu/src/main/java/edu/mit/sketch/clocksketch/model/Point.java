/*
 * Abstract contract for one pen sample: position, pressure, a UNIX timestamp, a hooklet flag and a
 * label, plus distance and polar-coordinate helpers measured against another point or a Point2D.
 * Subclasses supply all storage and behavior.
 */
package edu.mit.sketch.clocksketch.model;

import java.awt.geom.Point2D;

public abstract class Point implements Comparable{
	
	public abstract double getX();
	public abstract void setX(double x);
	public abstract double getY();
	public abstract void setY(double y);
	public abstract int getPressure();
	public abstract void setPressure(int pressure);
	public abstract long getUNIXTimeStamp();
	public abstract void setUNIXTimeStamp(long timeStamp);
	public abstract boolean comesBefore(Point nextPoint);
	public abstract boolean comesAfter(Point beforePoint);
	public abstract boolean isExtrapolated();
	public abstract boolean isHooklet();
	public abstract void setHooklet(boolean status);
	public abstract void setLabel(String label);
	public abstract String getLabel();
	public abstract double getDistance(Point p);
	public abstract double[] getPolarCoordinate(Point2D center);
	public abstract double[] getPolarCoordinate(Point center);
	/**
	 * Declared abstract so each subclass must supply its own equality.
	 */
	public abstract boolean equals(Object o);
	public abstract double getDistance(Point2D p);
}
