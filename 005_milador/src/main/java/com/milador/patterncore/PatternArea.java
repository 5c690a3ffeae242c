package com.milador.patterncore;

/**
 * A rectangle on the pattern, given by its upper left and lower right coordinates, both
 * inside the area.
 */
public class PatternArea
{
	public PatternCoordinate upperLeft;

	public PatternCoordinate lowerRight;

	public PatternArea(long left, long top, long right, long bottom)
	{
		this(new PatternCoordinate(left, top), new PatternCoordinate(right, bottom));
	}

	public PatternArea(PatternCoordinate upperLeft, PatternCoordinate lowerRight)
	{
		this.upperLeft = upperLeft;
		this.lowerRight = lowerRight;
	}

	public boolean contains(PatternCoordinate c)
	{
		// Both corners belong to the area, so all four bounds are inclusive.
		return c.horz >= upperLeft.horz && c.horz <= lowerRight.horz
			&& c.vert >= upperLeft.vert && c.vert <= lowerRight.vert;
	}

	/**
	 * @return true when the two areas share at least one coordinate.
	 */
	public boolean intersect(PatternArea other)
	{
		// Areas that only touch along an edge share those coordinates and count as intersecting.
		return other.upperLeft.horz <= lowerRight.horz && other.lowerRight.horz >= upperLeft.horz
			&& other.upperLeft.vert <= lowerRight.vert && other.lowerRight.vert >= upperLeft.vert;
	}

	/**
	 * Converts an area given relative to this area's upper left corner into pattern coordinates.
	 */
	public PatternArea relativeBounds(PatternArea relative)
	{
		// Both corners of relative are offsets from this area's upper left corner, not from each
		// other.
		return new PatternArea(upperLeft.relativeCoordinate(relative.upperLeft),
			upperLeft.relativeCoordinate(relative.lowerRight));
	}

	public long getWidth()
	{
		// Both ends count: left 0 and right 9 give width 10.
		return lowerRight.horz - upperLeft.horz + 1;
	}

	public long getHeight()
	{
		return lowerRight.vert - upperLeft.vert + 1;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof PatternArea))
			return false;
		PatternArea a = (PatternArea) o;
		return upperLeft.equals(a.upperLeft) && lowerRight.equals(a.lowerRight);
	}

	public int hashCode()
	{
		// Built from the same corners that equals compares, so equal areas hash alike.
		return upperLeft.hashCode() * 31 + lowerRight.hashCode();
	}

	public String toString()
	{
		return "[" + upperLeft + "-" + lowerRight + "]";
	}
}
