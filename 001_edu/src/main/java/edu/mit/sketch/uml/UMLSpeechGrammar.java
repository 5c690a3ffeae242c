/*
 * A speech-grammar marker shape defined by three points and the strokes that formed it. Its extent
 * is the bounding box of the three points, recomputed on each call by getMinX, getMinY, getMaxX
 * and getMaxY, and that box drives hit-testing in nearby, the delete test in strokesDeleteShape
 * and drawing in paintClean. translate moves the points before passing the shift on to the base
 * class, and a static counter shared by all instances numbers the names.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a grammar shaped objects used to notify agents that
 * speech notation is being used.
 */
public class UMLSpeechGrammar extends UMLFile
{
	Point m_p1;
	Point m_p2;
	Point m_p3;
	
	/**
	 * Incremented before use, so the first grammar created is named Grammar1 and the next
	 * Grammar2.
	 */
	static int m_count = 0;
	
	public UMLSpeechGrammar( List<Stroke> strokes,
			Point p1, Point p2, Point p3 )
	{
		setStrokes( strokes );
		
		m_p1 = p1;
		m_p2 = p2;
		m_p3 = p3;
		
		setName( "Grammar" + (++m_count) );
		setShortDescription( "UMLSpeechGrammar" );
		setLongDescription( "UML Speech Grammar (For Use with Agents)" );
		
		setTextUpdated( false );
	}
	
	public void translate( ShapeCollection sc, int xShift, int yShift )
	{
		// setLocation changes the stored Point objects in place, so any other holder of these
		// points sees the move too.
		m_p1.setLocation( xShift + m_p1.getX(), yShift + m_p1.getY() );
		m_p2.setLocation( xShift + m_p2.getX(), yShift + m_p2.getY() );
		m_p3.setLocation( xShift + m_p3.getX(), yShift + m_p3.getY() );
		
		super.translate( sc, xShift, yShift );
	}
	
	public boolean nearby( Point p, boolean drawOrig )
	{
		int x = (int)p.getX();
		int y = (int)p.getY();
		
		// With drawOrig set the base class test decides; otherwise the test is the box around the
		// three points grown by 20 pixels on each side.
		if( drawOrig )
			return super.nearby( p, drawOrig );
		
		// Example: points (100,50), (80,100) and (120,100) give x 80 to 120, so (65,70) is nearby
		// because 65 is not below 60, while (59,70) is not.
		int buffer = 20;
		
		if( x < getMinX( ) - buffer )
			return false;
		else if( x > getMaxX( ) + buffer )
			return false;
		else if( y < getMinY( ) - buffer )
			return false;
		else if( y > getMaxY( ) + buffer )
			return false;
		
		return true; 
	}
	
	public boolean strokesDeleteShape( List<Stroke> strokes, boolean drawOrig )
	{
		// Builds a two-point stroke along the bottom edge, from (maxX, maxY) to (minX, maxY), and
		// reports a delete only when S_UMLLine.countIntersectingStrokeVector gives more than 3 for
		// the given strokes against it.
		int dc = 3;
		Stroke s = new Stroke( getMaxX( ), getMaxY( ) );
		s.addPoint( getMinX( ), getMaxY( ) );
		
		Vector<Stroke> deleteLine = new Vector<Stroke>( );
		deleteLine.add( s );
		
		if( S_UMLLine.countIntersectingStrokeVector(
				strokes, deleteLine ) > dc )
			return true;
		
		return false;
	}
	
	/**
	 * Each of the four extent getters repeats the same min and max scan over the three points and
	 * returns one of its four results; coordinates are truncated to int.
	 */
	public int getMinX( )
	{
		int max_x = (int)m_p1.getX( ), max_y = (int)m_p1.getY( );
		int min_x = max_x, min_y = max_y;
		
		if( m_p2.getX( ) > max_x )
			max_x = (int)m_p2.getX( );
		if( m_p2.getY( ) > max_y )
			max_y = (int)m_p2.getY( );
		if( m_p3.getX( ) > max_x )
			max_x = (int)m_p3.getX( );
		if( m_p3.getY( ) > max_y )
			max_y = (int)m_p3.getY( );
		
		if( m_p2.getX( ) < min_x )
			min_x = (int)m_p2.getX( );
		if( m_p2.getY( ) < min_y )
			min_y = (int)m_p2.getY( );
		if( m_p3.getX( ) < min_x )
			min_x = (int)m_p3.getX( );
		if( m_p3.getY( ) < min_y )
			min_y = (int)m_p3.getY( );
		
		return min_x;
	}
	
	public int getMinY( )
	{
		int max_x = (int)m_p1.getX( ), max_y = (int)m_p1.getY( );
		int min_x = max_x, min_y = max_y;
		
		if( m_p2.getX( ) > max_x )
			max_x = (int)m_p2.getX( );
		if( m_p2.getY( ) > max_y )
			max_y = (int)m_p2.getY( );
		if( m_p3.getX( ) > max_x )
			max_x = (int)m_p3.getX( );
		if( m_p3.getY( ) > max_y )
			max_y = (int)m_p3.getY( );
		
		if( m_p2.getX( ) < min_x )
			min_x = (int)m_p2.getX( );
		if( m_p2.getY( ) < min_y )
			min_y = (int)m_p2.getY( );
		if( m_p3.getX( ) < min_x )
			min_x = (int)m_p3.getX( );
		if( m_p3.getY( ) < min_y )
			min_y = (int)m_p3.getY( );
		
		return min_y;
	}
	
	public int getMaxX( )
	{
		int max_x = (int)m_p1.getX( ), max_y = (int)m_p1.getY( );
		int min_x = max_x, min_y = max_y;
		
		if( m_p2.getX( ) > max_x )
			max_x = (int)m_p2.getX( );
		if( m_p2.getY( ) > max_y )
			max_y = (int)m_p2.getY( );
		if( m_p3.getX( ) > max_x )
			max_x = (int)m_p3.getX( );
		if( m_p3.getY( ) > max_y )
			max_y = (int)m_p3.getY( );
		
		if( m_p2.getX( ) < min_x )
			min_x = (int)m_p2.getX( );
		if( m_p2.getY( ) < min_y )
			min_y = (int)m_p2.getY( );
		if( m_p3.getX( ) < min_x )
			min_x = (int)m_p3.getX( );
		if( m_p3.getY( ) < min_y )
			min_y = (int)m_p3.getY( );
		
		return max_x;
	}
	
	public int getMaxY( )
	{
		int max_x = (int)m_p1.getX( ), max_y = (int)m_p1.getY( );
		int min_x = max_x, min_y = max_y;
		
		if( m_p2.getX( ) > max_x )
			max_x = (int)m_p2.getX( );
		if( m_p2.getY( ) > max_y )
			max_y = (int)m_p2.getY( );
		if( m_p3.getX( ) > max_x )
			max_x = (int)m_p3.getX( );
		if( m_p3.getY( ) > max_y )
			max_y = (int)m_p3.getY( );
		
		if( m_p2.getX( ) < min_x )
			min_x = (int)m_p2.getX( );
		if( m_p2.getY( ) < min_y )
			min_y = (int)m_p2.getY( );
		if( m_p3.getX( ) < min_x )
			min_x = (int)m_p3.getX( );
		if( m_p3.getY( ) < min_y )
			min_y = (int)m_p3.getY( );
		
		return max_y;
	}
	
	public Dimension paintClean( Graphics g )
	{
		int max_x = (int)m_p1.getX( ), max_y = (int)m_p1.getY( );
		int min_x = max_x, min_y = max_y;
		
		if( m_p2.getX( ) > max_x )
			max_x = (int)m_p2.getX( );
		if( m_p2.getY( ) > max_y )
			max_y = (int)m_p2.getY( );
		if( m_p3.getX( ) > max_x )
			max_x = (int)m_p3.getX( );
		if( m_p3.getY( ) > max_y )
			max_y = (int)m_p3.getY( );
		
		if( m_p2.getX( ) < min_x )
			min_x = (int)m_p2.getX( );
		if( m_p2.getY( ) < min_y )
			min_y = (int)m_p2.getY( );
		if( m_p3.getX( ) < min_x )
			min_x = (int)m_p3.getX( );
		if( m_p3.getY( ) < min_y )
			min_y = (int)m_p3.getY( );
		
		// The triangle is drawn from the bounding box, not the stored points: apex at the top
		// centre, base along the bottom. With x 80 to 120 and y 50 to 100, medium_x is 100, so
		// lines run from (100,50) to (80,100) and to (120,100).
		int medium_x = (min_x + max_x) / 2;
		Font big = new Font( "Serif", Font.BOLD, 12 );
		g.setFont( big );
		g.drawLine(  medium_x, min_y, min_x, max_y );
		g.drawLine(  medium_x, min_y, max_x, max_y );
		g.drawLine( min_x, max_y, max_x, max_y );
		// The name sits inside a 20-pixel-high box hung below the base, with its baseline 15
		// pixels under the base and 3 pixels in from the left edge.
		g.drawString( getName( ), min_x + 3, max_y + 15 );
		g.drawRect( min_x, max_y, max_x - min_x, 20 );
		
		// Reports (max_x, max_y + 10) as the far corner of the drawing, for example (120, 110)
		// with the points above.
		return new Dimension( max_x, max_y + 10 );
	}
}
