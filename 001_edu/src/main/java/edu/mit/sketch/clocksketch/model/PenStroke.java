package edu.mit.sketch.clocksketch.model;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;

/** Implementation of the Stroke interface which stores a sequence of Points
 * 
 */
public class PenStroke extends Stroke {
	/** Stores {@link Point} objects pertaining to this Stroke object
	 * 
	 */
	private TreeSet<Point> pointsSet = new TreeSet<Point>();
	/** A String label pertaining to the Stroke.  Optional.
	 * 
	 */
	private String label = null;
	/** The parent Symbol for the Stroke, if set.
	 * 
	 */
	private Symbol parentSymbol = null;
	/** The index number of this particular Stroke represented as an int.
	 * 
	 */
	private int indexNumber = -1; // Negative one is default
	/** Tracks whether the index number to this Stroke has been set, since it should 
	 * only be set once.
	 * 
	 */
	private boolean indexNumberSet = false;
	// Cache values for the max and min x and y coordinates
	private double minX = Double.MAX_VALUE;
	private double minY = Double.MAX_VALUE;
	private double maxX = -Double.MAX_VALUE;
	private double maxY = -Double.MAX_VALUE;
	/** Determines if extrapolation has already been performed on this stroke.
	 * 
	 */
	private boolean extrapolationPerformed = false;
	/** The sampling rate of the sketch, typically measured in milliseconds/sample
	 * 
	 */
	private static double sampleRate = 13.0;
	
	/**
	 * null means the correlation has not been computed yet.
	 */
	private double[] endPointsCorrelation = null;
	private double[] directionRegression = new double[] { 0.0, 0.0, 0.0 };
	private double[] directionDerivativeRegression = new double[] { 0.0, 0.0, 0.0 };
	/** Maps filter sizes to direction derivative values (for speed)
	 * 
	 */
	private TreeMap<Integer, double[]> directionDerivativeMap = new TreeMap<Integer, double[]>();
	/** Maps filter sizes to direction values (for speed)
	 * 
	 */
	private TreeMap<Integer, double[]> directionMap = new TreeMap<Integer, double[]>();
	
	/** Highlight flag.
	 * 
	 */
	private boolean highlight = false;
	
	public PenStroke(Collection<Point> points) {
		this.pointsSet.addAll(points);
		this.refreshCoordinateCache();
	}
	public PenStroke(Collection<Point> points, int num) {
		this(points);
		// Only the first index assignment takes effect.
		this.setIndexNumber(num);
	}
	public PenStroke(Collection<Point> points, Symbol parentSymbol) {
		this(points);
		// The stroke is already built from its points before it registers with the parent. If the
		// parent rejects it, this is only logged and the object is still usable.
		if(!parentSymbol.addStroke(this)) {
			System.err.println("Stroke Constructor failed to add itself to " +
					"parent Symbol");
		}
	}
	public PenStroke(Collection<Point> points, Symbol parentSymbol, int num) {
		this(points, parentSymbol);
		// The index is assigned after the stroke has been handed to the parent symbol.
		this.setIndexNumber(num);
	}
	/** Refreshes the maximum and minimum X and Y coordinates for the {@link Stroke} class
	 * 
	 */
	public void refreshCoordinateCache() {
		// Don't do anything if the pointsSet is empty
		if (this.pointsSet.isEmpty()==true) {
			// An empty set leaves the previously cached bounds unchanged.
			return;
		} else {
			// reset min and max values
			this.minX = Double.MAX_VALUE;
			this.minY = Double.MAX_VALUE;
			this.maxX = -Double.MAX_VALUE;
			this.maxY = -Double.MAX_VALUE;
			// Cycle through pointsSet and save correct values
			Iterator<Point> pointsSetIterator;
			pointsSetIterator = this.pointsSet.iterator();
			while (pointsSetIterator.hasNext()) {
				Point nextPoint;
				nextPoint = pointsSetIterator.next();
				double nextPointX;
				nextPointX = nextPoint.getX();
				double nextPointY;
				nextPointY = nextPoint.getY();
				// Update minimum values
				if (nextPointX < this.minX) {
					this.minX = nextPointX;
				}
				if (nextPointY < this.minY) {
					this.minY = nextPointY;
				}
				// Update maximum values
				if (nextPointX > this.maxX) {
					this.maxX = nextPointX;
				}
				if (nextPointY > this.maxY) {
					this.maxY = nextPointY;
				}
			}
		}
	}
	/** Adds the specified point to this stroke
	 * 
	 * @param point
	 * @return true if a new point is added.
	 */
	public boolean addPoint(Point point) {
		// A duplicate point, as judged by the set's ordering, returns false and leaves the cached
		// bounds untouched.
		boolean returnValue = this.pointsSet.add(point);
		if (returnValue==true) {
			double pointX;
			pointX = point.getX();
			double pointY;
			pointY = point.getY();
			// Update minimum values
			if (pointX < this.minX) {
				this.minX = pointX;
			}
			// Extremes only widen when a point is added, so an incremental update is enough here.
			// A removal needs the full rescan in refreshCoordinateCache.
			if (pointX > this.maxX) {
				this.maxX = pointX;
			}
			if (pointY < this.minY) {
				this.minY = pointY;
			}
			// Update maximum values
			if (pointY > this.maxY) {
				this.maxY = pointY;
			}

		}
		return returnValue;
	}
	/** Removes the specified point from this stroke
	 * 
	 * @param point
	 * @return true if this stroke contained the specified point
	 */
	public boolean removePoint(Point point) {
		boolean removeValue;
		removeValue = this.pointsSet.remove(point);
		if (removeValue==true) {
			// Removing a point may take away the current extreme, so all bounds are recomputed
			// from the remaining points.
			this.refreshCoordinateCache();
		}
		return removeValue;
	}
	/** Clears all points from the set
	 * 
	 */
	public void clearPoints() {
		this.pointsSet.clear();
		// reset min and max values
		this.minX = Double.MAX_VALUE;
		this.minY = Double.MAX_VALUE;
		this.maxY = -Double.MAX_VALUE;
		this.maxX = -Double.MAX_VALUE;
	}
	public void setLabel(String labelIn) {
		this.label=labelIn;
	}
	/** Retrieves this Stroke's label
	 * 
	 * @return String object or null if the label is not set.
	 */
	public String getLabel() {
		return this.label;
	}
	/** Returns an iteration of Point objects that is sorted according to their 
	 * time stamps
	 * 
	 * @return LinkedList of Points
	 */
	public LinkedList<Point> getPointsByTimeStamp() {
		LinkedList<Point> pointsList = new LinkedList<Point>();
		Iterator<Point> pointIterator;
		pointIterator = this.pointsSet.iterator();
		while(pointIterator.hasNext()==true) {
			Point nextPoint;
			nextPoint = pointIterator.next();
			pointsList.add(nextPoint);
		}
		return pointsList;
	}
	/** Tests based on contents, rather than if the object is the same
	 * 
	 */
	public boolean equals(Object o) {
		if (o==this) {
			return true;
		} else {
			if (o instanceof PenStroke) {
				PenStroke strokeO;
				strokeO = (PenStroke) o;
				LinkedList o_PointsSet;
				o_PointsSet = strokeO.getPointsByTimeStamp();
				LinkedList thisPointsSet;
				thisPointsSet = this.getPointsByTimeStamp();
				// If they do not have the same number of points, this is false
				if (o_PointsSet.size()!=thisPointsSet.size()) {
					return false;
				} else {
					// Points are compared pairwise in set order with Point.equals, so two strokes
					// are equal only if their sequences match position by position.
					for(int i=0; i<o_PointsSet.size(); i++) {
						Object pO;
						pO = o_PointsSet.get(i);
						Object tP;
						tP = thisPointsSet.get(i);
						if (tP.equals(pO)==false) {
							return false;
						}
					}
					return true;
				}
			} else {
				return false;
			}
		}
	}
	/** Gets the starting time stamp of this Stroke.
	 * 
	 * @return long representation of time in UNIX time
	 * @see edu.mit.sketch.clocksketch.model.Stroke#getStartOfStroke()
	 */
	public long getStartOfStroke() {
		Point startingPoint;
		// first() on an empty TreeSet throws NoSuchElementException. The same applies to the other
		// first and last point accessors.
		startingPoint = this.pointsSet.first();
		return startingPoint.getUNIXTimeStamp();
	}
	/** Gets the ending time stamp of this Stroke.
	 * 
	 * @return long representation of time in UNIX time
	 * @see edu.mit.sketch.clocksketch.model.Stroke#getEndOfStroke()
	 */
	public long getEndOfStroke() {
		Point endingPoint;
		endingPoint = this.pointsSet.last();
		return endingPoint.getUNIXTimeStamp();
	}
	/** Returns -1 if this instance of Stroke was drawn before another given instance
	 * of Stroke, 1 if vice versa, and 0 if they are drawn at the same time
	 * 
	 */
	public int compareTo(Object o) {
		// See if o is equal to this
		if (o==this) {
			// o and this are the exact same instances
			return 0;
		} else {
			if (o instanceof Stroke) {
				Stroke strokeO;
				strokeO = (Stroke) o;
				long timestampO;
				timestampO = strokeO.getStartOfStroke();
				long thisTimeStamp;
				thisTimeStamp = this.getStartOfStroke();
				// The stroke with the earlier start sorts first. Any non-Stroke argument compares
				// as 0.
				if (timestampO > thisTimeStamp) {
					return -1;
				} else if(timestampO < thisTimeStamp) {
					return 1;
				}
			}
		}
		return 0;
	}
	/** A *cached* value representing the minimum x coordinate in the stroke
	 * 
	 * @return double value for x coordinate of the stroke, measured in pixels
	 * @see edu.mit.sketch.clocksketch.model.Stroke#getMinXCoordinate()
	 * @see edu.mit.sketch.clocksketch.model.Stroke#refreshCoordinateCache()
	 */
	public double getMinXCoordinate() {
		return this.minX;
	}
	/** A *cached* value representing the minimum y coordinate in the stroke
	 * 
	 * @return double value for y coordinate of the stroke, measured in pixels
	 * @see edu.mit.sketch.clocksketch.model.Stroke#getMinYCoordinate()
	 * @see edu.mit.sketch.clocksketch.model.Stroke#refreshCoordinateCache()
	 */
	public double getMinYCoordinate() {
		return this.minY;
	}
	/** A *cached* value representing the maximum x coordinate in the stroke
	 * 
	 * @return double value for x coordinate of the stroke, measured in pixels
	 * @see edu.mit.sketch.clocksketch.model.Stroke#getMaxXCoordinate()
	 * @see edu.mit.sketch.clocksketch.model.Stroke#refreshCoordinateCache()
	 */
	public double getMaxXCoordinate() {
		return this.maxX;
	}
	/** A *cached* value representing the maximum y coordinate in the stroke
	 * 
	 * @return double value for y coordinate of the stroke, measured in pixels
	 * @see edu.mit.sketch.clocksketch.model.Stroke#getMaxYCoordinate()
	 * @see edu.mit.sketch.clocksketch.model.Stroke#refreshCoordinateCache()
	 */
	public double getMaxYCoordinate() {
		return this.maxY;
	}
	/** Fills in missing values for sampling rate by interpolating between the
	 * surrounding points according to the sampling rate.  This can only be
	 * performed once.
	 * 
	 */
	public void extrapolateMissingValues() {
		// See if there are sampling rate gaps in the time stamps
		if (this.extrapolationPerformed==false && this.pointsSet.size()>1) {
			// Get the Points for this stroke, sorted by the time stamp
			LinkedList<Point> points;
			// The list follows the TreeSet iteration order, which is the natural ordering of
			// Point.
			points = this.getPointsByTimeStamp();
			// Cycle through points, searching for sampling rate gaps
			Point previousPoint;
			previousPoint = points.getFirst();
			points.removeFirst();
			while(points.isEmpty()==false) {
				Point nextPoint;
				nextPoint = points.getFirst();
				points.removeFirst();
				// Determine if a gap in the sampling rate exists
				long nextPointTimeStamp;
				nextPointTimeStamp = nextPoint.getUNIXTimeStamp();
				long previousPointTimeStamp;
				previousPointTimeStamp = previousPoint.getUNIXTimeStamp();
				long difference;
				difference = nextPointTimeStamp - previousPointTimeStamp;
				// A long is compared with a double. Gaps of at most one sample period are left
				// untouched.
				if(difference > PenStroke.sampleRate) {
					// Fill it in by a sampling rate's step size until there is 
					// no room left for another sampling rate step
					/* Equation: There are this many missing sample 
					 * THIS .. THIS
					 * ---  =  ---
					 * RATE      1
					 * 
					 * Therefore:
					 *        DIFF        THIS
					 *   -1 ------  =  -------  -1
					 *      SAMPLE      SAMPLE
					 *        RATE        RATE
					 */
					int numMissingSamples;
					// Worked example: a 40 ms gap at a rate of 13 gives 40 / 13 = 3.07, floored to
					// 3. The long is divided by a double, so this is floating division before the
					// floor.
					numMissingSamples = (int) Math.floor(difference / PenStroke.sampleRate);
					int avgPressure;
					// Pressure is averaged from both neighbours and truncated to an int.
					avgPressure = (nextPoint.getPressure() + previousPoint.getPressure())/2;
					double previousPointX;
					previousPointX = previousPoint.getX();
					double previousPointY;
					previousPointY = previousPoint.getY();
					double nextPointY;
					nextPointY = nextPoint.getY();
					double nextPointX;
					nextPointX = nextPoint.getX();
					// Figure out the factor to divide by between the two points
					double diffXUnit;
					// The segment is split into numMissingSamples equal steps. Division by zero
					// cannot happen here, because a difference above sampleRate gives at least 1.
					diffXUnit = (nextPointX - previousPointX)/numMissingSamples;
					double diffYUnit;
					diffYUnit = (nextPointY - previousPointY)/numMissingSamples;
					int i;
					i = 1;
					// Actually fill in the missing points
					while(i<numMissingSamples) {
						long timeStamp;
						// Timestamps are rounded to whole milliseconds, so a non-integer
						// sampleRate still yields long stamps.
						timeStamp = previousPointTimeStamp + Math.round(i*PenStroke.sampleRate);
						Point extrapolatedPoint;
						extrapolatedPoint = new PenPoint(previousPointX + (diffXUnit*(i)), 
								previousPointY + (diffYUnit*(i)), 
								timeStamp, avgPressure, true);
						// Add the new point to our set
						this.pointsSet.add(extrapolatedPoint);
						i++;
					}
				}
				previousPoint = nextPoint;
			}
			// Set extrapolation flag so we don't do this more than once
			this.extrapolationPerformed = true;
		}
	}
	/** Returns true if this stroke is highlighted (i.e., selected)
	 * 
	 */
	public boolean isHighlighted() {
		return this.highlight;
	}
	/** Sets the highlight flag for this stroke
	 * 
	 * @param highlightArg - Boolean object
	 */
	public void setHighlighted(boolean highlightArg) {
		this.highlight = highlightArg;
	}
	/** The total number of Point objects within this stroke.
	 * 
	 */
	public int getNumberOfPoints() {
		return this.pointsSet.size();
	}
	/** The length of the stroke, defined to be the sum of the distances between
	 * two points, starting with the first and ending at the last.
	 * 
	 * @return double value representing the length of the stroke in pixels
	 */
	public double getLength() {
		// The length is summed along set order, and fewer than two points give 0.0.
		if (this.pointsSet.size() > 1) {
			// Iterate through points, adding up their distances
			double length;
			length = 0;
			Iterator<Point> points;
			points = this.pointsSet.iterator();
			Point previousPoint;
			previousPoint = points.next();
			while(points.hasNext()==true) {
				Point nextPoint;
				nextPoint = points.next();
				double distance;
				distance = Math.hypot(nextPoint.getX() - previousPoint.getX(), 
						nextPoint.getY() - previousPoint.getY());
				length = length + distance;
				previousPoint = nextPoint;
			}
			return length;
		} else {
			return 0.0;
		}
	}
	/** The distance, defined to be the distance between the beginning and ending
	 * of the stroke.
	 * 
	 * @return double value representing the distance in pixels
	 */
	public double getDistance() {
		// This is the straight chord between the first and last points. An empty stroke throws
		// here.
		Point lastPoint;
		lastPoint = this.pointsSet.last();
		Point firstPoint;
		firstPoint = this.pointsSet.first();
		double distance;
		distance = Math.hypot(lastPoint.getX() - firstPoint.getX(),lastPoint.getY() - firstPoint.getY());
		return distance;
	}
	/** The first Point in the Stroke, which occurs in absolute time.
	 * 
	 */
	public Point getFirstPoint() {
		return this.pointsSet.first();
	}
	/** The last Point in the Stroke, which occurs in absolute time.
	 * 
	 */
	public Point getLastPoint() {
		return this.pointsSet.last();
	}
	/** Returns the label
	 * 
	 */
	public String toString() {
		// This returns null when no label has been set.
		return this.getLabel();
	}
	public double[] endPointsCorrelation() {
		// The result is computed once and reused, and the same array is returned on every call.
		if (this.endPointsCorrelation != null) {
			return this.endPointsCorrelation;
		}
		Point endPoint;
		endPoint = this.getLastPoint();
		Point startPoint;
		startPoint = this.getFirstPoint();
		// Extract the x and y for the two respective points
		double endX;
		endX = endPoint.getX();
		double endY;
		endY = endPoint.getY();
		double startX;
		startX = startPoint.getX();
		double startY;
		startY = startPoint.getY();
		// The values we are interested in are the absolute distances
		double xDistance = Math.abs(endX - startX);
		double yDistance = Math.abs(endY - startY);
		double distance;
		distance = Math.hypot(xDistance, yDistance);
		double sigma;
		// Sigma is the ratio of path length to chord length, so it grows as the stroke curls. For
		// example, length 20 and chord 10 give sigma 2. An x-distance of 6 then gives exp(-36/8),
		// which is about 0.011.
		sigma = this.getLength() / (distance);
		double correlationX;
		correlationX = Math.exp( 
				-(xDistance * xDistance)/(2*sigma*sigma));
		double correlationY;
		correlationY = Math.exp( 
				-(yDistance * yDistance)/(2*sigma*sigma));
		double distanceCorr;
		distanceCorr = Math.exp( 
				-(distance * distance)/(2*sigma*sigma));
		this.endPointsCorrelation = new double[] { correlationX, correlationY, distanceCorr };
		return this.endPointsCorrelation;		
	}
	/** Returns the point directions smoothed by a moving average of width 2k+1.
	 * Results are cached per filter size.
	 * 
	 */
	public double[] getDirectionData(int k) {
		if (this.directionMap.containsKey(k)) {
			return this.directionMap.get(k);
		}
	    double[] directionArray;
	    directionArray = new double[1];
	    // Avoid out of bounds errors
	    if(this.getNumberOfPoints() - 2*k > 0) {
		    directionArray = new double[this.getNumberOfPoints() - 2*k];
		    LinkedList<Point> points;
		    points = this.getPointsByTimeStamp();
		    double[] pointDirections;
		    pointDirections = getPointDirections(points, true);
		    // From index k to pD.length-k
		    // Index k is centered on the first direction point
		    for(int i=k; i<(points.size() - k); i++) {
		    	// Do filtering here
		    	double directionSummation;
		    	directionSummation = 0.0;
		    	// The window for the last i would reach index n - 1, beyond the n - 1 directions.
		    	// The extra bound stops there, while the sum is still divided by 2k + 1.
		    	for(int j=i-k; (j<=i+k && j < pointDirections.length); j++) {
		    		// Continue down the line
		    		directionSummation += pointDirections[j];
		    	}
		    	double avgDirection;
		    	avgDirection = directionSummation / ((2*k) + 1);
		    	directionArray[i-k] = avgDirection;
		    }
	    }
	    // Later calls with the same k return this same array instance.
	    this.directionMap.put(k, directionArray);
	    return directionArray;
	}
	/** Returns the direction of each point in the Stroke
	 * 
	 * @param points
	 * @param useExtrapolatedPoints
	 * @return double array containing direction data for each point in the Stroke
	 */
	private double[] getPointDirections(LinkedList<Point> points, boolean useExtrapolatedPoints) {
		double[] pointDirections;
		// This needs at least one point, since an empty list gives a negative array size.
		pointDirections = new double[points.size()-1];
		// Iterate through the points in order and figure out gamma
	    Point dirPoint;
	    dirPoint = points.getFirst();
	    double oldDeltaX, oldDeltaY, oldDirection;
	    oldDeltaX = 0.0;
	    oldDeltaY = 0.0;
	    oldDirection = 0.0;
	    // used to handle rollover - keep track of rotations around the origin
	    double rotationIncrement;
	    rotationIncrement = 0.0;
	    for(int i=1; i<points.size(); i++) {
	    	Point nextPoint;
	    	nextPoint = points.get(i);
	    	double deltaX;
	    	deltaX = nextPoint.getX() - dirPoint.getX();
	    	double deltaY;
	    	deltaY = nextPoint.getY() - dirPoint.getY();
	    	double direction;
	    	// atan2 takes y, then x
	    	direction = Math.atan2(deltaY, deltaX);
	    	// Handle rollover
	    	if (deltaY >= 0.0 && 
	    			deltaX <= 0.0 && 
	    			oldDeltaY < 0.0 && 
	    			oldDeltaX < 0.0) {
	    		// crossed the negative x-axis from below; subtract a full rotation
	    		rotationIncrement = rotationIncrement - (2.0*Math.PI);
	    	} else if (deltaY <= 0.0 &&
	    			deltaX <= 0.0 &&
	    			oldDeltaY > 0.0 &&
	    			oldDeltaX < 0.0) {
	    		// This is the mirror case. Moving from the second quadrant to the third, atan2
	    		// drops from about +pi to about -pi, so a full turn is added.
	    		rotationIncrement = rotationIncrement + (2.0*Math.PI);
	    	}
	    	// There is one direction per consecutive pair of points, so n points give n - 1
	    	// values, offset by the accumulated turns.
	    	pointDirections[i-1] = direction+rotationIncrement;
	    	dirPoint = nextPoint;
	    	oldDeltaX = deltaX;
	    	oldDeltaY = deltaY;
	    	oldDirection = direction;
	    }
	    return pointDirections;
	}
	public double[] getDirectionDerivative(int k) {
		if (this.directionDerivativeMap.containsKey(k)) {
			return this.directionDerivativeMap.get(k);
		}
		// Avoid out of bounds errors
		if(this.getNumberOfPoints() - 2*k - 1 > 0) {
			double[] ddir;
			ddir = new double[this.getNumberOfPoints() - 2*k - 1];
			LinkedList<Point> points;
			points = this.getPointsByTimeStamp();
			double[] direction;
			direction = this.getDirectionData(k);
			// For 10 points with k = 2, direction has 6 values and the loop runs for i = 0 to 4.
			// When k = 0, one extra value is trimmed from the end.
			for(int i=0; i<direction.length - (k == 0 ? 1 : 0) - 1; i++) {
				Point firstPoint;
				firstPoint = points.get(i+k);
				Point secondPoint;
				secondPoint = points.get(i+k+1);
				long firstTime;
				firstTime = firstPoint.getUNIXTimeStamp();
				long secondTime;
				secondTime = secondPoint.getUNIXTimeStamp();
				// Compute the time difference
				long dt = secondTime - firstTime;
				// d(dir) / dt
				double dirDT;
				// The division is done in double. Two points with equal stamps give a zero dt,
				// which produces Infinity or NaN.
				dirDT = (direction[i+1] - direction[i]) / dt;
				ddir[i] = dirDT;	
			}
			this.directionDerivativeMap.put(k, ddir);
			return ddir;
		} else {
			return new double[0];
		}
	}
	/** Sets the values used for the direction regression
	 * 
	 * @param direction - A double array containing 3 values, in order
	 */
	public void setDirectionRegression(double[] direction) {
		// The array is copied, so later changes to the caller's array do not reach this stroke.
		this.directionRegression = direction.clone();
	}
	/** Retrieves the values stored for the direction regression
	 * 
	 * @return a copy of the direction regression values
	 */
	public double[] getDirectionRegression() {
		// A copy is returned, so callers cannot alter the stored values.
		return this.directionRegression.clone();
	}
	/** Sets the values used for the direction derivative regression
	 * 
	 * @param directionDerivative - A double array containing 3 values, in order
	 */
	public void setDirectionDerivativeRegression(double[] directionDerivative) {
		this.directionDerivativeRegression = directionDerivative.clone();
	}
	/** Retrieves the values stored for the direction derivative regression
	 * 
	 * @return a copy of the direction derivative regression values
	 */
	public double[] getDirectionDerivativeRegression() {
		return this.directionDerivativeRegression.clone();
	}
	/** Retrieves the parent symbol (if set) of this instance of Stroke
	 * 
	 * @return Symbol object, or null if not set
	 */
	public Symbol getParentSymbol() {
		return this.parentSymbol;
	}
	/** Sets the parent Symbol of this instance of Stroke.  If you call this method,
	 * you *MUST* call addStroke() in the parent Symbol as well or it will not be
	 * added to the Symbol. Stroke.getParentSymbol() will still return the parent
	 * Symbol.
	 * 
	 * @param parent - a Symbol object to associate this Stroke with
	 * 
	 */
	public void setParentSymbol(Symbol parent) {
		this.parentSymbol = parent;
	}
	/** Calculates the center of mass (unweighted) for this Stroke
	 * 
	 */
	public Point2D getCenterOfMass(boolean includeHooklets) {
		double x = 0.0;
		double y = 0.0;
		for(Point point : this.pointsSet) {
			// Hooklet points are left out of both the sums and the count when includeHooklets is
			// false.
			if ( (includeHooklets == false) && point.isHooklet() ) {
                continue;
            }
            x = x + point.getX();
            y = y + point.getY();
		} 
		int num;
		// The divisor matches the points that were summed. If no points are counted, 0/0 gives
		// NaN.
		num = includeHooklets ? this.getNumberOfPoints() : this.getNumberOfNonHookletPoints();
		// return a non-weighted center of mass
        return new Point2D.Double((x/num),(y/num));
	}
	public double getAverageRadius(int k, boolean includeHooklets) {
        double rSum = 0.0;
        Point2D centerOfMass = this.getCenterOfMass(includeHooklets);
        for(Point point : this.pointsSet) {
                if ( (includeHooklets == false) && point.isHooklet())
                        continue;

                double x = point.getX() - centerOfMass.getX();
                double y = point.getY() - centerOfMass.getY();
                double r = Math.hypot(x,y);
                rSum = rSum + r;
        }
        int num;
		num = includeHooklets ? this.getNumberOfPoints() : this.getNumberOfNonHookletPoints();
        // The radius is the mean distance to the centre of mass, computed with the same hooklet
        // rule, so it also becomes NaN when no points are counted.
        return rSum / num;
	}
	/** Returns the number of non-hooklet {@link Point}s in the Stroke
	 * 
	 */
	public int getNumberOfNonHookletPoints() {
		int num;
		num = 0;
		for(Point point : this.pointsSet) {
			if (point.isHooklet()==false) {
				num++;
			}
		}
		return num;
	}
	/** Returns the stroke number of this Stroke mapped as an integer.
	 * 
	 */
	public int getIndexNumber() {
		return this.indexNumber;
	}
	/** Sets the stroke number of this Stroke represented as an integer.
	 * Only sets the index number once.
	 * 
	 */
	public void setIndexNumber(int strokeNumber) {
		// Once an index has been set, later calls are ignored, including any that would reset it
		// to -1.
		if (this.indexNumberSet == false) {
			this.indexNumber = strokeNumber;
			this.indexNumberSet = true;
		}
	}
}
