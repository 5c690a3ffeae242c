/*
 * Groups pen strokes into one symbol, holding them in a TreeSet ordered by the strokes' own
 * comparison and pointing each stroke's parent link back here. A bounding box is cached and
 * rebuilt by refreshCoordinateCache after strokes are added or removed. Time span and index span
 * come from the first and last strokes in that order, and compareTo orders symbols by start time.
 * Center of mass and average radius are point-weighted averages over the strokes. The theta
 * methods scan the angle of every point around a given center.
 */
package edu.mit.sketch.clocksketch.model;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Implementation of the Symbol class. This class implements Symbol in such a way that classes extending this implementation
 * only need to add instance properties and/or override default implementations to adapt to the particular application.
 * 
 * @see Stroke
 */
public class PenSymbol extends Symbol {
	
	/**
	 * Notified in registration order by fireActionEvent; addActionListener skips a listener equal
	 * to one already held.
	 */
	private ArrayList actionListeners = new ArrayList();
	/**
	 * Order and duplicates come from Stroke's compareTo: a stroke comparing equal to one already
	 * held is refused.
	 */
	private TreeSet<Stroke> strokeSet = new TreeSet<Stroke>();
	/**
	 * Box starts inverted so the first stroke's bounds replace every field.
	 */
	private double minX = Double.MAX_VALUE,
                minY = Double.MAX_VALUE,
                maxX = -Double.MAX_VALUE,
                maxY = -Double.MAX_VALUE;
	private boolean keepClassification = false;
	private boolean hideAnalysisInfo = false;
	private boolean hidden = false;
	private String label = "";
    /**
     * UNCLASSIFIED until setSymbolType is called; its text is part of toString, so it also decides
     * compareTo ties.
     */
    protected ClockSymbols.Symbols classification = ClockSymbols.Symbols.UNCLASSIFIED;
	
	public PenSymbol(Stroke s) {
		addStroke(s);
		refreshCoordinateCache();
	}
	
	/**
	 * An empty collection adds nothing, so the box stays inverted and the start time is
	 * Long.MAX_VALUE.
	 */
	public PenSymbol(Collection<Stroke> c) {
		addStrokes(c);
	}
	
	public PenSymbol(Stroke s, ClockSymbols.Symbols sType) {
		this(s);
		setSymbolType(sType);
	}
	
	public PenSymbol(Collection<Stroke> c, ClockSymbols.Symbols sType) {
		this(c);
		setSymbolType(sType);
	}
	
	public PenSymbol(ClockSymbols.Symbols sType) {
		setSymbolType(sType);
	}
	
	/**
	 * Rebuilds the box from all strokes. With no strokes and a nonzero x width, as after the last
	 * stroke is removed, the box collapses to its old center: (10,20)-(30,40) becomes the point
	 * (20,30). A freshly reset box sums to 0 on each axis and becomes (0,0). An empty set whose x
	 * width is already zero takes the else branch and goes back to the inverted state.
	 */
	public void refreshCoordinateCache() {
		if(this.strokeSet.isEmpty() && this.minX != this.maxX) { //for collapsed gestures
			minX= (this.minX+this.maxX)/2;
			maxX = this.minX;
			minY = (this.minY + this.maxY)/2;
			maxY = minY;
		}
		else {
			resetMaxMinValues();
			Iterator strokeSetIterator = this.strokeSet.iterator();
			while(strokeSetIterator.hasNext()) {
				Stroke nextStroke = (Stroke)strokeSetIterator.next();
				compareAndUpdateMaxMin(nextStroke);
			}
		}
	}
	
	private void resetMaxMinValues() {
		this.minX = Double.MAX_VALUE;
	 	this.minY = Double.MAX_VALUE;
	 	this.maxX = -Double.MAX_VALUE;
	 	this.maxY = -Double.MAX_VALUE;
	}
	
	/**
	 * Only widens the box, never shrinks it, so removals need a full recompute.
	 */
	private void compareAndUpdateMaxMin(Stroke s) {
		double strokeMinX = s.getMinXCoordinate();
		double strokeMinY = s.getMinYCoordinate();
		double strokeMaxX = s.getMaxXCoordinate();
		double strokeMaxY = s.getMaxYCoordinate();
		
		if(strokeMinX < this.minX) this.minX = strokeMinX;
		if(strokeMinY < this.minY) this.minY = strokeMinY;
		if(strokeMaxX > this.maxX) this.maxX = strokeMaxX;
		if(strokeMaxY > this.maxY) this.maxY = strokeMaxY;
	}
	
	/**
	 * Returns false when an equal stroke is already present and leaves its parent link alone; the
	 * refresh then rebuilds the box from every stroke either way.
	 */
	public boolean addStroke(Stroke s) {
		boolean returnValue = strokeSet.add(s);
		if(returnValue) {
			s.setParentSymbol(this);
			compareAndUpdateMaxMin(s);
		}
		refreshCoordinateCache();
		return returnValue;
	}
	
	/**
	 * addAll is true if at least one stroke was new; then every stroke in c gets this symbol as
	 * parent, including ones that matched strokes already held. An empty c returns false and
	 * leaves the box unchanged.
	 */
	public boolean addStrokes(Collection<Stroke> c) {
		boolean returnValue = this.strokeSet.addAll(c);
		if(returnValue) {
			Iterator strokeIterator = c.iterator();
			while(strokeIterator.hasNext()) {
				Stroke nextStroke = (Stroke)strokeIterator.next();
				nextStroke.setParentSymbol(this);
			}
			refreshCoordinateCache();
			return returnValue;
		}
		else {
			// When nothing was new, every stroke in c was already here, so they are kept and the
			// box, which already covers them, is left as it is.
			return returnValue;
		}
	}
	
	public boolean removeStroke(Stroke s) {
		boolean returnValue = this.strokeSet.remove(s);
		if(returnValue) {
			// A stroke already reassigned to another symbol keeps that link.
			if(s.getParentSymbol() == this) {
				s.setParentSymbol(null);
			}
			// If this removed the last stroke, the box collapses to its center rather than
			// resetting.
			refreshCoordinateCache();
		}
		return returnValue;
	}
	
	/**
	 * Unlike removing strokes one at a time, this resets the box to the inverted state instead of
	 * collapsing it to a point.
	 */
	public void clearStrokes() {
		Iterator strokeIterator = this.strokeSet.iterator();
		while(strokeIterator.hasNext()) {
			Stroke nextStroke = (Stroke)strokeIterator.next();
			if(nextStroke.getParentSymbol() == this) {
				nextStroke.setParentSymbol(null);
			}
		}
		this.strokeSet.clear();
		resetMaxMinValues();
	}
	
	/**
	 * Earliest start sorts first. Ties use the reversed order of toString, so with equal starts
	 * "B: x" sorts before "A: x". Equal start, type and label, or any argument that is not a
	 * PenSymbol, gives 0.
	 */
	public int compareTo(Object o) {
		if(o == this) return 0;
		
		if(o instanceof PenSymbol) {
			PenSymbol symbolO = (PenSymbol)o;
		    long timestampO = symbolO.getStartOfSymbol();
		    long thisTimeStamp = getStartOfSymbol();
			if(timestampO > thisTimeStamp) return -1;
			else if(timestampO < thisTimeStamp) return 1;
			else if(timestampO == thisTimeStamp) return symbolO.toString().compareTo(toString());
		}
		return 0;
	}
	
	/**
	 * An empty symbol reports Long.MAX_VALUE, which places it after any symbol with an earlier
	 * start.
	 */
	public long getStartOfSymbol() {
		//since trees are sorted in increasing order of timestamp, the element with the lowest time stamp will appear first
		if(this.strokeSet.isEmpty()) return Long.MAX_VALUE;
		else return this.strokeSet.first().getStartOfStroke();
	}
	
	/**
	 * Uses the last stroke in set order rather than scanning for the largest end; -1 when empty.
	 */
	public long getEndOfSymbol() {
		if(this.strokeSet.isEmpty()) return -1;
		else return this.strokeSet.last().getEndOfStroke();
	}
	
	public double getMinXCoordinate() {
		return this.minX;
	}
	
	public double getMinYCoordinate() {
		return this.minY;
	}
	
	public double getMaxXCoordinate() {
		return this.maxX;
	}
	
	public double getMaxYCoordinate() {
		return this.maxY;
	}
	
	/**
	 * Shallow copy: callers may change the returned set without touching this symbol, but the
	 * Stroke objects are shared.
	 */
	public TreeSet<Stroke> getStrokes() {
		return (TreeSet)this.strokeSet.clone();
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setSymbolType(ClockSymbols.Symbols symbolType) {
		this.classification = symbolType;
	}
	
	public ClockSymbols.Symbols getSymbolType() {
		return this.classification;
	}
	
	/**
	 * compareTo uses this to break start-time ties, so changing the label or the type changes the
	 * ordering.
	 */
	public String toString() {
		return getSymbolType().toString() + ": " + getLabel();
	}
	
	public boolean isHidden() {
		return this.hidden;
	}
	
	public void setHidden(boolean hide) {
		this.hidden = hide;
	}
	
	public int getSize() {
		return this.strokeSet.size();
	}
	
	/**
	 * Center of each stroke weighted by its point count: centers (0,0) with 10 points and (10,0)
	 * with 30 give (7.5,0). With no counted points both coordinates are 0.0/0, which is NaN.
	 */
	public Point2D getCenterOfMass(boolean includeHooklets) {
		double x = 0;
		double y = 0;
		int num = 0;
		
		Iterator strokeSetIterator = this.strokeSet.iterator();
		while(strokeSetIterator.hasNext()) {
			Stroke nextStroke = (Stroke)strokeSetIterator.next();
			Point2D center = nextStroke.getCenterOfMass(includeHooklets);
			
			int numPoints = includeHooklets ? nextStroke.getNumberOfPoints() : nextStroke.getNumberOfNonHookletPoints();
			
			x += center.getX()*numPoints;
			y += center.getY()*numPoints;
			num += numPoints;
		}
		return new Point2D.Double(x/num,y/num);
	}
	
	/**
	 * Weighted the same way as getCenterOfMass; with no counted points the result is NaN.
	 */
	public double getAverageRadius(int k, boolean includeHooklets) {
		double radiusSum = 0;
		double num = 0;
		
		Iterator strokeSetIterator = this.strokeSet.iterator();
		while(strokeSetIterator.hasNext()) {
			Stroke nextStroke = (Stroke)strokeSetIterator.next();
			int numPoints = includeHooklets ? nextStroke.getNumberOfPoints() : nextStroke.getNumberOfNonHookletPoints();
			radiusSum +=  nextStroke.getAverageRadius(k, includeHooklets)*numPoints;
			num += numPoints;
		}
		
		return radiusSum/num;
	}
	
	public double getLength() {
		double length = 0;
		Iterator strokeSetIterator = this.strokeSet.iterator();
		while(strokeSetIterator.hasNext()) {
			Stroke nextStroke = (Stroke)strokeSetIterator.next();
			length += nextStroke.getLength();
		}
		return length;
	}
    
    public void drawAncilliaryInfo(Graphics2D g2d, double xScalingFactor, double yScalingFactor) {}
	
	public int getNumOfPoints() {
		int numPoints = 0;
		
		Iterator strokesIterator = getStrokes().iterator();
		while(strokesIterator.hasNext()) {
			Stroke nextStroke = (Stroke)strokesIterator.next();
			numPoints += nextStroke.getNumberOfPoints();
		}
		
		return numPoints;
	}
	
	/**
	 * Angle of each point around the center, from 0 up to 2π: 0 to the right, π/2 where y is
	 * smaller, π to the left, 3π/2 where y is larger. Returns the largest angle, or 0 with no
	 * points. Angles wrap at 0, so a symbol crossing the rightward direction spans nearly the
	 * whole range.
	 */
	public double getMaxTheta(double xcenter, double ycenter) {
		ArrayList points = new ArrayList();
		Iterator strokesIterator = this.strokeSet.iterator();
		while(strokesIterator.hasNext()) {
			Stroke nextStroke = (Stroke)strokesIterator.next();
			points.addAll(nextStroke.getPointsByTimeStamp());
		}
		
		double maxTheta = 0;
		
		Iterator pointsIterator = points.iterator();
		while(pointsIterator.hasNext()) {
			Point nextPoint = (Point)pointsIterator.next();
			double x = xcenter - nextPoint.getX();
		    double y = ycenter - nextPoint.getY();
		    double theta = Math.PI - Math.atan2(y,x);
			
			if(theta > maxTheta) maxTheta = theta;
		}
		
		return maxTheta;
	}
	
	/**
	 * Uses the same angle as getMaxTheta but returns the smallest, or Double.MAX_VALUE with no
	 * points.
	 */
	public double getMinTheta(double xcenter, double ycenter) {
		ArrayList points = new ArrayList();
		Iterator strokesIterator = this.strokeSet.iterator();
		while(strokesIterator.hasNext()) {
			Stroke nextStroke = (Stroke)strokesIterator.next();
			points.addAll(nextStroke.getPointsByTimeStamp());
		}
		
		double minTheta = Double.MAX_VALUE;
		
		Iterator pointsIterator = points.iterator();
		while(pointsIterator.hasNext()) {
			Point nextPoint = (Point)pointsIterator.next();
			double x = xcenter - nextPoint.getX();
		    double y = ycenter - nextPoint.getY();
		    double theta = Math.PI - Math.atan2(y,x);
			
			if(theta < minTheta) minTheta = theta;
		}
		
		return minTheta;
	}
	
	public int getFirstIndex() {
		if(strokeSet.isEmpty()) return Integer.MIN_VALUE;
		else return strokeSet.first().getIndexNumber();
	}
	
	public int getLastIndex() {
		if(strokeSet.isEmpty()) return Integer.MAX_VALUE;
		else return strokeSet.last().getIndexNumber();
	}
	
	public boolean keepClassified() {
		return this.keepClassification;
	}
	
	public void setKeepClassified(boolean status) {
		this.keepClassification = status;
	}
	
	/**
	 * Calls each listener in turn on this thread with one event whose id is 0 and whose source is
	 * this symbol. Listeners must not add or remove listeners from actionPerformed, because the
	 * list is iterated directly.
	 */
	protected void fireActionEvent(String command) {
		ActionEvent e = new ActionEvent(this, 0, command);
		
		Iterator listenersIterator = this.actionListeners.iterator();
		while(listenersIterator.hasNext()) {
			ActionListener nextListener = (ActionListener)listenersIterator.next();
			nextListener.actionPerformed(e);
		}
	}
	
	public void addActionListener(ActionListener listener) {
		if(!this.actionListeners.contains(listener)) {
			this.actionListeners.add(listener);
		}
	}
	
	public void removeActionListener(ActionListener listener) {
		this.actionListeners.remove(listener);
	}
	
	public boolean willHideInfo() {
		return this.hideAnalysisInfo;
	}
	
	public void setHideInfo(boolean hideInfo) {
		this.hideAnalysisInfo = hideInfo;
	}
}
