/*
 * Holds a 2D point together with a domain, a list of axis-aligned boxes, and keeps the point
 * inside at least one box of that domain. Constructors and setters test the point with allowed,
 * which scans the boxes through Region.contains, and throw InvalidParameterException when no box
 * holds it. Static helpers intersect box lists pairwise, test membership by trying to build a
 * vector, and clamp a point to the nearest box.
 */
package edu.mit.sketch.ddg;

import java.util.Iterator;
import java.util.Vector;

public class Vector2D
{
    private double m_x;
    private double m_y;
    /**
     * Domain list of Region boxes; the constructors and setters taking a Vector store the caller's
     * list itself, so later changes to it change what allowed accepts.
     */
    private Vector m_regions;


    /**
     * A single unbounded box, so every point without NaN coordinates is allowed.
     */
    public Vector2D( double x, double y )
    {
	m_x = x;
	m_y = y;
	m_regions = new Vector();
	m_regions.addElement( new Region( Double.NEGATIVE_INFINITY,
					  Double.POSITIVE_INFINITY,
					  Double.NEGATIVE_INFINITY,
					  Double.POSITIVE_INFINITY ) );
    }


    public Vector2D( double x, double y, Region region )
	throws InvalidParameterException
    {
	if ( !region.contains( x, y ) ) {
	    throw new InvalidParameterException();
	}

	m_x = x;
	m_y = y;
	m_regions = new Vector();
	m_regions.addElement( region );
    }


    public Vector2D( double x, double y, Vector regions )
	throws InvalidParameterException
    {
	m_x = x;
	m_y = y;
	m_regions = regions;
	if ( !allowed( x, y ) ) {
	    throw new InvalidParameterException();
	}
    }


    public double getX()
    {
	return m_x;
    }


    public double getY()
    {
	return m_y;
    }


    /**
     * Returns the live domain list, not a copy.
     */
    public Vector getDomain()
    {
	return m_regions;
    }


    public void setVector( double x, double y )
    {
	m_x = x;
	m_y = y;
	if ( !allowed( x, y ) ) {
	    throw new InvalidParameterException();
	}
    }


    public void setVector( double x, double y, Vector regions )
	throws InvalidParameterException
    {
	m_regions = regions;
	if ( allowed( x, y ) ) {
	    m_x = x;
	    m_y = y;
	} else {
	    throw new InvalidParameterException();
	}
    }


    public void setVector( Vector2D vector, Vector regions )
	throws InvalidParameterException
    {
	setVector( vector.getX(), vector.getY(), regions );
    }


    /**
     * Boxes are inclusive on all sides; an empty domain allows nothing.
     */
    public boolean allowed( double x, double y )
    {
	Iterator iter = m_regions.iterator();
	while( iter.hasNext() ) {
	    Region region = (Region)iter.next();
	    if ( region.contains( x, y ) ) {
		return true;
	    }
	}
	return false;
    }


    /**
     * Returns true exactly when the point lies in some box of regions; the vector built to test
     * this is discarded.
     */
    public boolean containedIn( Vector regions )
    {
	try {
	    Vector2D vector = new Vector2D( getX(), getY(), regions );
	    return true;
	} catch ( InvalidParameterException exception ) {
	    return false;
	}
    }


    /**
     * Every pair of boxes is intersected, so the result has at most size1 * size2 boxes; disjoint
     * pairs give null and are dropped, and an empty input gives an empty list.
     */
    static public Vector intersection( Vector region1, Vector region2 )
    {
	Vector intersection = new Vector();
	for ( int i = 0; i < region1.size(); i++ ) {
	    for ( int j = 0; j < region2.size(); j++ ) {
		Region r1 = (Region)region1.elementAt(i);
		Region r2 = (Region)region2.elementAt(j);
		Region and = r1.intersection(r2);
		if ( and != null ) {
		    intersection.addElement( and );
		}
 	    }
	}
	return intersection;
    }


    static public Vector selfIntersection( Vector regions )
    {
	Vector intersection = new Vector();
	for ( int i = 0; i < regions.size(); i++ ) {
	    Region region = (Region)regions.elementAt(i);
	    // Intersects each box's x interval with its own y interval and keeps only the non-null
	    // results.
	    Scalar.Region rX = new Scalar.Region( region.getMinX(),
						  region.getMaxX() );
	    Scalar.Region rY = new Scalar.Region( region.getMinY(),
						  region.getMaxY() );
	    Scalar.Region r = rX.intersection(rY);
	    if ( r != null ) {
		intersection.addElement( r );
	    }
 	}
	return intersection;
    }


    static public Vector2D closest( double x, double y, Vector regions )
	throws InvalidParameterException
    {
	double valueX;
	double valueY;

	if ( regions.isEmpty() ) {
	    throw new InvalidParameterException();
	}
	
	// The first box's lower corner starts as the best candidate and is replaced only by a strictly
	// nearer one.
	valueX = ((Region)regions.firstElement()).getMinX();
	valueY = ((Region)regions.firstElement()).getMinY();
	for ( int i = 0; i < regions.size(); i++ ) {
	    Region region = (Region)regions.elementAt(i);

	    // A point inside any box is returned unchanged at once.
	    if ( region.contains( x, y ) ) {
		return new Vector2D( x, y );
	    } else {
		double minX = region.getMinX();
		double maxX = region.getMaxX();
		double minY = region.getMinY();
		double maxY = region.getMaxY();

		// Clamp each axis: take the nearer bound, or keep the coordinate when it lies between the
		// bounds. For ( 5, 0 ) and box x [0,2], y [-1,1], x gives 2 since |2-5|=3 < 5, y stays 0,
		// so the candidate is ( 2, 0 ) at squared distance 9.
		double closeX = ( Math.abs( minX - x ) <= Math.abs( maxX - x )
				  ? minX
				  : maxX );
		if ( x >= minX && x <= maxX ) {
		    closeX = x;
		}
		double closeY = ( Math.abs( minY - y ) <= Math.abs( maxY - y )
				  ? minY
				  : maxY );
		if ( y >= minY && y <= maxY ) {
		    closeY = y;
		}
		    
		// keep the candidate nearest to ( x, y )
		if ( ( ( closeX - x ) * ( closeX - x ) + ( closeY - y ) * ( closeY - y ) <
		       ( valueX - x ) * ( valueX - x ) + ( valueY - y ) * ( valueY - y ) ) )
		{
		    valueX = closeX;
		    valueY = closeY;
		}
	    }
	}

	// The result carries the unbounded default domain, not the given regions.
	return new Vector2D( valueX, valueY );
    }


    static public boolean contains( double x, double y, Vector regions )
    {
	try {
	    Vector2D vector = new Vector2D( x, y, regions );
	    return true;
	} catch ( InvalidParameterException exception ) {
	    return false;
	}
    }


    static public class Region 
    {
	private double m_minX;
	private double m_maxX;
	private double m_minY;
	private double m_maxY;


	public Region()
	{
	    m_minX = Double.NEGATIVE_INFINITY;
	    m_maxX = Double.POSITIVE_INFINITY;
	    m_minY = Double.NEGATIVE_INFINITY;
	    m_maxY = Double.POSITIVE_INFINITY;
	}


	public Region( double minX, double maxX, double minY, double maxY )
	    throws InvalidParameterException
	{
	    // Equal bounds are accepted, giving a line or a point.
	    if ( minX > maxX || minY > maxY ) {
		throw new InvalidParameterException();
	    }
	    
	    m_minX = minX;
	    m_maxX = maxX;
	    m_minY = minY;
	    m_maxY = maxY;
	}


	public Region( Region region )
	{
	    m_minX = region.m_minX;
	    m_maxX = region.m_maxX;
	    m_minY = region.m_minY;
	    m_maxY = region.m_maxY;
	}


	public boolean contains( double x, double y )
	{
	    if ( x >= m_minX && x <= m_maxX && y >= m_minY && y <= m_maxY ) {
		return true;
	    }
	    return false;
	}


	public void setRegion( double minX, double maxX, double minY, double maxY )
	    throws InvalidParameterException
	{
	    if ( minX > maxX || minY > maxY ) {
		throw new InvalidParameterException();
	    }
	    
	    m_minX = minX;
	    m_maxX = maxX;
	    m_minY = minY;
	    m_maxY = maxY;
	}


	public void setRegion( Region region )
	{
	    m_minX = region.m_minX;
	    m_maxX = region.m_maxX;
	    m_minY = region.m_minY;
	    m_maxY = region.m_maxY;
	}


	public double getMinX()
	{
	    return m_minX;
	}


	public double getMaxX()
	{
	    return m_maxX;
	}


	public double getMinY()
	{
	    return m_minY;
	}


	public double getMaxY()
	{
	    return m_maxY;
	}


	public Region intersection( Region region )
	{
	    try {
		// Max of the minima and min of the maxima; disjoint boxes make a min exceed a max, the
		// constructor throws and null is returned. Touching boxes such as [0,2]x[0,2] and
		// [2,5]x[1,3] give the degenerate box [2,2]x[1,2].
		return new Region( Math.max( m_minX, region.m_minX ),
			   Math.min( m_maxX, region.m_maxX ),
			   Math.max( m_minY, region.m_minY ),
			   Math.min( m_maxY, region.m_maxY ) );
	    } catch ( InvalidParameterException exception ) {
		return null;
	    }
	}

    }

}
