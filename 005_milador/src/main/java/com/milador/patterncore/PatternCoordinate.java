package com.milador.patterncore;

/**
 * Represents a coordinate, which is a global place on the dot pattern.
 * Coordinate (0,0) represents a point at the upper left corner of the pattern.
 * 
 */
public class PatternCoordinate
{
	/** Distance from left in dots. */
	public long horz;

	/** Distance from top in dots. */
	public long vert;

	public PatternCoordinate(long horz, long vert)
	{
		this.horz = horz;
		this.vert = vert;
	}

	/**
	 * Returns a new coordinate calculated from an existing coordinate and the relative distance
	 * of the sought coordinate.
	 * @param delta A coordinate containing the offset from "this" coordinate to the resulting coordinate.
	 * @return The coordinate resulting from this + delta.
	 */
	public PatternCoordinate relativeCoordinate(PatternCoordinate delta)
	{
		return relativeCoordinate(delta, true);
	}

	public PatternCoordinate relativeCoordinate(PatternCoordinate delta, boolean positiveDelta)
	{
		int sign = positiveDelta ? 1 : -1;
		// The sign multiplies the whole delta, so false subtracts it: (10,10) with delta (3,4)
		// gives (7,6).
		return new PatternCoordinate(horz + sign * delta.horz, vert + sign * delta.vert);
	}

	public boolean equals(Object o)
	{
		if (o instanceof PatternCoordinate)
		{
			PatternCoordinate p = (PatternCoordinate) o;
			return (p.horz == this.horz && p.vert == this.vert);
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		// collisions might occur, but so is life.
		return new Long(horz).hashCode() ^ new Long(vert).hashCode();
	}

	public String toString()
	{
		return "(" + horz + "," + vert + ")";
	}

}
