/*
 * Groups several strokes into one shape that is painted, moved, hit-tested and reshaped by passing
 * the work to each stroke. The bounding box is rebuilt from every stroke point on each call, and
 * the nearby hit test widens it. Rubberbanding turns the change between two point pairs into one
 * rotation, one scale factor and one offset, and applies them to all strokes in that order.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

public abstract class RecognizedShape extends Shape implements Cloneable
{
   private List<Stroke> m_strokes;
   
   protected RecognizedShape()
	{
		this.m_strokes = new Vector<Stroke>();
		this.setIsRecognizedShape(true);
		this.setLongDescription("Abstract Recognized Shape");
		this.setShortDescription("RecognizedShape");
	}

	/**
	 * Fills a new list with each stroke's clone() and installs it, so the copy and the original
	 * never share the stroke list.
	 */
	public Object clone()
	{
		RecognizedShape clonedObject = (RecognizedShape)super.clone();
		List<Stroke> newStrokes = new Vector<Stroke>();
		for (int i = 0; i< m_strokes.size(); i++)
		{
			newStrokes.add(
					(Stroke)getStroke( i ).clone() );
		}
		clonedObject.setStrokes( newStrokes );
		return clonedObject;
	}

	public List<Stroke> getStrokes()
	{
		return this.m_strokes;
	}
	public void setStrokes(List<Stroke> s)
	{
		// Keeps the given list itself, so changes made through either reference are seen by this
		// shape.
		this.m_strokes = s;
	}
	public void addStroke(Stroke s)
	{
		this.m_strokes.add(s);
	}



  public Dimension paintDrawn(Graphics g)
   {
   	return paintStrokes(g);
   }

   
	/**
	 * Width and height maxima are taken separately, with fractions cut off by the int cast; no
	 * strokes gives 0 by 0.
	 */
	private Dimension paintStrokes(Graphics g)
	{
		int maxWidth=0;
		int maxHeight=0;
		for (int i = 0; i < m_strokes.size(); i++)
		{
			Stroke s = m_strokes.get(i);
			Dimension d = s.paintDrawn(g);
			if (d.getWidth() > maxWidth)
				{maxWidth = (int)d.getWidth();}
			if (d.getHeight() > maxHeight)
				{maxHeight = (int)d.getHeight();}
		}
		return new Dimension(maxWidth, maxHeight);
	}
	
	public int numStrokes()
	{
		return m_strokes.size();
	}

	public Stroke getStroke(int i)
	{
		if ((i < m_strokes.size()) &&
						 (i >= 0))
			{return m_strokes.get(i);}
		else
			{return null;}
	}
	
	public void translate(double x, double y)
	{
		for (int i = 0; i < numStrokes(); i++)
				{getStroke(i).translate(x, y);}
	}

	public Rectangle getBoundingBox()
	{
		Polygon poly = new Polygon();
		for (int i = 0; i < numStrokes(); i++)
		{
			Stroke s = getStroke(i);
			for (int j = 0; j < s.getPointVector().size(); j++)
			{
				Point p = s.getPointVector().get(j);
				poly.addPointDouble(p.x, p.y);
			}
		}
		return poly.getBounds();
	}

	public boolean nearby(Point p, boolean drawOrig )
	{
		Rectangle r = this.getBoundingBox();
		// translate and grow together widen the box by 40 each way, reaching 30 past the left and
		// top edges and 10 past the right and bottom, so a 100 by 50 box at (0, 0) becomes 140 by
		// 90 at (-30, -30).
		r.translate( -10, -10 );
		r.grow( 20, 20 );

		return r.contains( (int)p.getX(), (int)p.getY() );
	}

   public boolean containsPoint(Point p, boolean drawOrig)
   {
   	return this.nearby(p, drawOrig);
   }
   
   
   //oldfixed = old fixed
   //oldmove = old moving
   //newfixed = new fixed
   //newmove = new moving
	public void rubberband(Point oldfixed, Point oldmove, Point newfixed, Point newmove)
	{
		System.out.println("oldfixed = " + oldfixed);
		System.out.println("newfixed = " + newfixed);
		System.out.println("oldmove = " + oldmove );
		System.out.println("newmove = " + newmove);

		Point tempmove = (Point)oldmove.clone();
 
		//get angle between oldfixed, oldmove and newfixed, newmove
		double oldangle = oldfixed.getAngle(oldmove);
		double newangle = newfixed.getAngle(newmove);
		double diffangle = newangle - oldangle;
		
 	
		//get length multiple between oldfixed, oldmove and newfixed, newmove
		double oldlength = oldfixed.distance(oldmove);
		double newlength = newfixed.distance(newmove);
		// When oldfixed and oldmove coincide, the old length is zero and this ratio becomes
		// infinite or NaN.
		double difflength = newlength / oldlength;
		
		//rotate and resize tempmove by angle and mult
		tempmove.rotate(diffangle);
		tempmove.scale(difflength);
		
		//get translation between tempmove and newmove
		double xtranslate = newmove.getX() - tempmove.getX();
		// tempmove went through the same rotate and scale as the strokes will, so this offset
		// carries the transformed old moving point onto newmove.
		double ytranslate = newmove.getY() - tempmove.getY();

		for (int i = 0; i < this.numStrokes(); i++)
		{
			Stroke s = this.getStroke(i);
			//rotate each point by the rotation angle
			s.resetOriginalPoints();
			// Each stroke is reset before this call's rotate, scale and translate, which must keep
			// the order used on tempmove or the offset above will not match.
			s.rotate(diffangle);
			//scale each point by the length multiple
			s.scale(difflength);
			
			//translate each point by translation
			s.translate(xtranslate, ytranslate);
		}

	}	

}
