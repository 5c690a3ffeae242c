/*
 * Abstract contract for a group of strokes treated as one classified unit. It covers stroke
 * membership, a label and a ClockSymbols type, and display and classification flags. It also
 * covers the time and index span, the bounding box, and the geometric summaries used in analysis.
 * PenSymbol is concrete and implements all of them.
 */
package edu.mit.sketch.clocksketch.model;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Super-class that defines the basic functionality for interacting with stroke data
 * in a way that is relevant to graphical representation and analysis
 * 
 * @see Stroke
 */
public abstract class Symbol implements Comparable{
	
	public abstract boolean addStroke(Stroke s);
	public abstract boolean addStrokes(Collection<Stroke> c);
	public abstract boolean removeStroke(Stroke s);
	public abstract void clearStrokes();
	/**
	 * The return type is TreeSet, so callers get strokes in the set's order; PenSymbol hands back
	 * a copy.
	 */
	public abstract TreeSet<Stroke> getStrokes();
	public abstract int getSize();
	public abstract void setLabel(String label);
	public abstract String getLabel();
	public abstract void setSymbolType(ClockSymbols.Symbols symbolType);
	public abstract ClockSymbols.Symbols getSymbolType();
	public abstract boolean keepClassified();
	public abstract void setKeepClassified(boolean status);
	/**
	 * Bounds the symbol in time; when empty, PenSymbol returns Long.MAX_VALUE for the start and -1
	 * for the end.
	 */
	public abstract long getStartOfSymbol();
	public abstract long getEndOfSymbol();
	public abstract int getFirstIndex();
	public abstract int getLastIndex();
	public abstract double getMinXCoordinate();
	public abstract double getMinYCoordinate();
	public abstract double getMaxXCoordinate();
	public abstract double getMaxYCoordinate();
	public abstract Point2D getCenterOfMass(boolean includeHooklets);
	public abstract double getAverageRadius(int k, boolean includeHooklets);
	public abstract boolean isHidden();
	public abstract void setHidden(boolean hidden);
    public abstract double getLength();
    public abstract int getNumOfPoints();
    /**
     * Drawing hook with separate x and y scale factors; PenSymbol's version draws nothing.
     */
    public abstract void drawAncilliaryInfo(Graphics2D g2d, double xScalingFactor, double yScalingFactor);
	public abstract boolean willHideInfo();
	public abstract void setHideInfo(boolean hideInfo);
    public abstract double getMaxTheta(double xcenter, double ycenter);
    public abstract double getMinTheta(double xcenter, double ycenter);
}
