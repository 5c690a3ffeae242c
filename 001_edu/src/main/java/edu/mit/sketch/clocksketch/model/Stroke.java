/*
 * Abstract contract for one pen stroke: Points with start and end times, a bounding box, geometric
 * summaries and stored regression coefficients for direction data. Subclasses hold the data.
 * PenSymbol groups strokes, orders them by their Comparable ordering and links each one back
 * through the parent-symbol accessors.
 */
package edu.mit.sketch.clocksketch.model;

import java.awt.geom.Point2D;
import java.util.LinkedList;

/**
 * Super-class that defines what a stroke is and what it should do
 */
public abstract class Stroke implements Comparable{
	
	public abstract boolean addPoint(Point p);
	public abstract boolean removePoint(Point p);
	public abstract void clearPoints();
	public abstract void setLabel(String s);
	public abstract String getLabel();
	public abstract int getIndexNumber();
	public abstract void setIndexNumber(int i);
	public abstract boolean isHighlighted();
	public abstract void setHighlighted(boolean highlight);
	public abstract long getStartOfStroke();
	public abstract long getEndOfStroke();
	/**
	 * PenSymbol's theta methods read every point through this list.
	 */
	public abstract LinkedList<Point> getPointsByTimeStamp();
	public abstract boolean equals(Object o);
	public abstract double getMinXCoordinate();
	public abstract double getMinYCoordinate();
	public abstract double getMaxXCoordinate();
	public abstract double getMaxYCoordinate();
	/**
	 * PenSymbol uses these counts to weight each stroke's center and radius.
	 */
	public abstract int getNumberOfPoints();
	public abstract int getNumberOfNonHookletPoints();
	public abstract Point getFirstPoint();
	public abstract Point getLastPoint();
	public abstract double getLength();
	public abstract double getDistance();
	public abstract double[] endPointsCorrelation();
	public abstract void setDirectionRegression(double[] coefficients);
	public abstract double[] getDirectionRegression();
	public abstract void setDirectionDerivativeRegression(double[] coefficients);
	public abstract double[] getDirectionDerivativeRegression();
	public abstract double[] getDirectionData(int samplingRate);
	public abstract double[] getDirectionDerivative(int samplingRate);
	public abstract Point2D getCenterOfMass(boolean includeHooklets);
	public abstract double getAverageRadius(int k, boolean includeHooklets);
	public abstract void extrapolateMissingValues();
	/**
	 * PenSymbol sets this when it adds a stroke, and on removal clears it only if it still points
	 * to that symbol.
	 */
	public abstract Symbol getParentSymbol();
	public abstract void setParentSymbol(Symbol s);
}
