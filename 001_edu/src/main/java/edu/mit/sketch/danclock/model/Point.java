package edu.mit.sketch.danclock.model;

import java.awt.geom.Point2D;

/**
 * Representation of a point with the property to determine if
 * a point is extrapolated or not.
 */
public class Point implements Comparable<Point> {

	/** The maximum precision amount **/
	private static double XY_PRECISION = 0.00001;

	/** The x-coordinate of this point **/
	private double x;

	/** The y-coordinate of this point **/
	private double y;

	/** The timestamp for this point **/
	private long time;

	/** The pressure for this point **/
	private int pressure;

	/** The boolean determines if the x, y coordinates were extrapolated **/
	private boolean isExtrapolated;
	
	/**
	 * Constructs a new point on the screen. Parameters include the x, y coordinates.
	 * By default, its timestamp and pressure are 0,
	 * and isExtrapolated is false.
	 *
	 * @param x	- Horizontal coordinate of point
	 * @param y	- Vertical coordinate of point
	 */
	public Point(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Constructs a new point on the screen. Parameters include the x, y coordinates,
	 * timestamp, and pressure.
	 *
	 * @param x	- Horizontal coordinate of point
	 * @param y	- Vertical coordinate of point
	 * @param time	- Timestamp of point
	 * @param pressure - Pressure from user input device
	 */
	public Point(double x, double y, long time, int pressure)
	{
		this(x,y);
		this.time = time;
		this.pressure = pressure;
	}
	
	/**
	 * Constructs a new point on the screen. Parameters include the x, y coordinates,
	 * timestamp, and pressure.
	 *
	 * @param x	- Horizontal coordinate of point
	 * @param y	- Vertical coordinate of point
	 * @param time	- Timestamp of point
	 * @param pressure - Pressure from user input device
	 * @param isExtrapolated - Indicates coordinate was extraplolated from previous positions
	 */
	public Point(double x, double y, long time, int pressure, boolean isExtrapolated)
	{
		this(x,y,time, pressure);
		this.isExtrapolated = isExtrapolated;
	}

	/**
	 * Constructs a new Point using x and y coordinates of previous point, 
	 * and by default, has same timestamp pressure
	 * 
	 * @param pt	- Point object used to populate data for new point 
	 */
	public Point (Point pt)
	{
		// The copy does not keep the extrapolated flag; it is always false.
		this(pt.getX(),pt.getY(),pt.getTime(), pt.getPressure());

	}

	/**
	 * Constructs a new point using Point2D.x and Point2D.y coordinates, 
	 * and by default, has a timestamp and pressure of 0
	 * 
	 * @param pt	- Point2D, used to populate x and y coordinates for new point
	 */
	public Point (Point2D pt)
	{
		this (pt.getX(),pt.getY());
	}

	/**
	 * Method for getting x coordinate of current point
	 * @return	- The x coordinate of a point as type double
	 */
	public double getX()
	{
		return x;
	}

	/**
	 * Method for getting y coordinate of current point
	 * @return	- The y coordinate of a point as type double
	 */
	public double getY()
	{
		return y;
	}

	/**
	 * Method for getting pressure of current point
	 * @return	- The pressure of a point as type int
	 */
	public int getPressure()
	{
		return pressure;
	}

	/**
	 * Method for getting time of current point
	 * @return	- The time of a point as type long
	 */
	public long getTime()
	{
		return time;
	}

	/**
	 * Method for determining if current point was extrapolated
	 * @return	- true if the coordinates of the point were extrapolated
	 */
	public boolean isExtrapolated()
	{
		return isExtrapolated;
	}

	/**
	 * Method for returning distance between two points
	 * @return	- The double value of the distance between the two points
	 * @param p - Point being passed in, used as calculator from current point
	 */
	public double distance(Point p)
	{
		return Math.sqrt(Math.pow(x-p.x,2) + Math.pow(y-p.y,2));
	}

	/**
	 * Method for returning a Point2D
	 * @return	- The Point2D of x and y coordinates for measurement
	 */
	public Point2D toPoint2D()
	{
		return new Point2D.Double(x,y);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		if (!(o instanceof Point))
			return false;
		
		Point that = (Point)o;
		
		// Coordinates match within 0.00001, but time, pressure and the extrapolated flag must
		// match exactly.
		if (Math.abs(x - that.x) < XY_PRECISION &&
			Math.abs(y - that.y) < XY_PRECISION &&
			time == that.time &&
			pressure == that.pressure &&
			isExtrapolated == that.isExtrapolated)
			return true;
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		int code = 11;
		
		// Coordinates are cut to whole numbers so points equal within the tolerance mostly hash
		// alike; two values on either side of a whole number, such as 0.999999 and 1.000001, still
		// hash apart.
		code = 17 * code + (int)x;
		code = 17 * code + (int)y;
		// Folds the 64-bit time into 32 bits by xor of its halves, as Long.hashCode does.
		code = 17 * code + (int)(time ^ (time >>> 32));
		code = 17 * code + pressure;
		
		return code;
	}
	
	/**
	 * Orders by timestamp only, so points with the same time compare as equal even at different
	 * places; a sorted set keeps just one of them.
	 */
	@Override
	public int compareTo(Point p) {
		if (time == p.time)
			return 0;
		if (time < p.time)
			return -1;
		return 1;
	}
	
	@Override
	public String toString()
	{
		return ("[Point :: (x, y) = (" + x + ", " + y
				+ ") : time = " + time + " : pressure = " 
				+ pressure + "extrapolated?: "  + isExtrapolated + "]");
	}
}
