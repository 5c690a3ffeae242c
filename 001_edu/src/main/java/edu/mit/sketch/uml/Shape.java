/*
 * Defines what every drawable shape shares: a creation time, a long and a short description, and
 * two recognition flags. It also provides painting entry points that pick the color and the drawn
 * or clean form before handing off to paintDrawn or paintClean. Subclasses supply drawn painting,
 * translation, point hit tests and stroke-based deletion.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Date;
import java.util.List;

public abstract class Shape implements Cloneable
{
	/**
	 * Milliseconds since the epoch at construction; ShapeCollection.getShape(long) finds a shape
	 * by this value.
	 */
	private long m_time;
	private String m_long_description;
	/**
	 * The short description doubles as a type tag: ShapeCollection matches it against strings such
	 * as "Stroke" and "UMLLink" to find and cast shapes.
	 */
	private String m_short_description;
	private boolean m_is_recognized_shape;
	private boolean m_can_be_recognized_further;
   
   public Shape()
	{
		m_time = new Date().getTime();
		this.m_long_description = "Abstract Shape";
		this.m_short_description = "Shape";
		this.m_is_recognized_shape = false;
		m_can_be_recognized_further = true;
	}

	public Object clone()
	{
		try
		{
      	// Copies fields only, so the clone keeps the same time and descriptions.
      	Object clonedObject = super.clone();
      	return (Shape)clonedObject;
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public long getTime(){return m_time;}
	public void setTime(long time){m_time = time;}
	public String getLongDescription(){return m_long_description;}
	public void setLongDescription(String description){m_long_description = description;}
	public String getShortDescription(){return m_short_description;}
	public void setShortDescription(String description){m_short_description = description;}
	public boolean getIsRecognizedShape(){return m_is_recognized_shape;}
	public void setIsRecognizedShape(boolean isRecognized){m_is_recognized_shape = isRecognized;}
	public boolean getCanBeRecognizedFurther(){return m_can_be_recognized_further;}
	public void setCanBeRecognizedFurther(boolean canBeRecognizedFurther){m_can_be_recognized_further = canBeRecognizedFurther;}
	
	public Dimension paint(Graphics g, boolean drawOrig, Color c)
	{
		Color c_old = g.getColor();
		g.setColor(c);
		Dimension d = paint(g, drawOrig);
		// Restores the caller's color so later drawing on the same Graphics is not tinted.
		g.setColor(c_old);
		return d;
	}

	
	public Dimension paint(Graphics g, boolean drawOrig)
	{
		if (drawOrig) {return paintDrawn(g);}
		else {return paintClean(g);}
	}

	public Dimension paintColor(Graphics g, boolean drawOrig)
	{
			// Recognized shapes paint black and raw ones blue; paintDelete uses red.
			if (getIsRecognizedShape()) {return paint(g, drawOrig, Color.black);}
			else {return paint(g, drawOrig, Color.blue);}
	}	
	
	public abstract Dimension paintDrawn(Graphics g);
	
	public Dimension paintClean(Graphics g) 
	{
		return paintDrawn(g);
	}	
	
	public Dimension paintDelete(Graphics g, boolean drawOrig)
	{
			return paint(g, drawOrig, Color.red);
	}

	public abstract void translate(double x, double y);

	public abstract boolean containsPoint(Point p, boolean drawOrig);
   
	public abstract boolean strokesDeleteShape(List<Stroke> strokes, boolean drawOrig);
   
}
