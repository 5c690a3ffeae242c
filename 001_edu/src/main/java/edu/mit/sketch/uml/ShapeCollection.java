/*
 * Keeps the drawing's shapes in insertion order, newest last, and finds them by time, by type
 * string, by point or by deleting strokes. Type checks compare each shape's short description and
 * cast on a match. Most lookups walk from the end so the newest, topmost shape wins, and removing
 * a UML class or interface first detaches it from every link.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

public class ShapeCollection implements Cloneable
{
	private Vector<Shape> m_shapes;
	
	public ShapeCollection()
	{
		this.m_shapes = new Vector<Shape>();
	}

	public Object clone()
	{
		try
		{
			
			// Builds a new Vector of each shape's clone; the raw cast works because newShapes is
			// created as a Vector.
			ShapeCollection clonedObject = (ShapeCollection)super.clone();
			List<Shape> newShapes = new Vector<Shape>();
			for (int i = 0; i < this.size(); i++)
			{
				newShapes.add(
							(Shape)getShape( i ).clone() );
			}
			clonedObject.setShapes((Vector)newShapes);
			return clonedObject;
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("Cloning Error: " + e.toString()+"\n"+e.getLocalizedMessage() );
			return null;
		}
	}

	public List<Stroke> getStrokes()
	{
		List<Stroke> v = new Vector<Stroke>();
		// Walks backwards, so strokes come out newest first.
		for (int i = 1; i <= size(); i++)
		{
			Shape s = m_shapes.get(size()-i);
			if (s.getShortDescription().equals("Stroke"))
			{
				v.add((Stroke)s);
			}
		}
		return v;
	}
	
	public List<Shape> getShapesOfType(String type)
	{
		List<Shape> v = new Vector<Shape>();
		for (int i = 1; i <= size(); i++)
		{
			Shape s = m_shapes.get(size()-i);
			if (s.getShortDescription().equals(type))
			{
				v.add(s);
			}
		}
		return v;
	}
	
	public void setShapes(Vector<Shape> s)
	{
		this.m_shapes = s;
	}
 
 	//adds shape to internal collection of shapes
	public boolean addShape(Shape s)
	{
		return m_shapes.add(s);
	}
  
   	//removes shape from internal collection of shapes and
   	//does generic processing
	public boolean removeShape(Shape s)
	{
		//if it's a class, remove the links too
		if ((s.getShortDescription().equals("UMLObject"))||
			(s.getShortDescription().equals("UMLInterface"))) {
			// Links drop the class before it leaves the list; the cast assumes every shape tagged
			// UMLObject or UMLInterface is a UMLClass.
			removeClass((UMLClass)s); }
		return m_shapes.remove(s);
	}  
   
   //removes a particular class from all links
	public void removeClass(UMLClass c)
	{
		for (int i = 0; i < size(); i++)
		{
			Shape s = getShape(i);
			if (s.getShortDescription().equals("UMLLink"))
			{
				UMLLink l = (UMLLink)s;
				l.delete(c);
			}
		}
	}
 	
   public boolean containsShape(Shape s)
   {
   	for (int i = 0; i < this.size(); i++)
   	{
   		// Matches by identity, unlike the remove calls, which go through equals.
   		if (this.getShape(i) == s) {return true;}
   	}
   	return false;
   }
   
   public int countLinks(UMLFile f)
   {
   	int links = 0;
   	for (int i = 0; i < this.size(); i++)
   	{
   		if (this.getShape(i).getShortDescription().equals("UMLLink"))
			{
				UMLLink l = (UMLLink)this.getShape(i);
				// A link whose start and end are both f is counted once.
				if ((l.getEnd() == f) || (l.getStart() == f))
					{links++;}
			}
   	}
   	return links;
   }
 	
 	//removes all given shapes; false if any of them was not found
	public boolean removeShapes(Vector<Shape> v)
	{
		boolean return_val = true;
		for (int i = 0; i < v.size(); i++)
		{
			// A shape that is not found does not stop the loop; the rest are still removed.
			if (!m_shapes.remove(v.get(i))) {return_val = false;}
		}
		return return_val;
	}

	public Shape getShape(long time)
	{
		for (int i = 0; i < size(); i++)
		{
			Shape s = getShape(i);
			// The first match in insertion order is returned, so of two shapes created in the same
			// millisecond the older one is found.
			if (s.getTime() == time)
				{return s;}
		}
		return null;
	}

	public Shape getShape(int i)
	{
		return m_shapes.get(i);
	}
	
	public int size()
	{
		return (m_shapes.size());
	}
   
   	public void removeUnrecognizedStrokes()
   {
   	// Going from the end means removing by index does not shift shapes still to be checked.
   	for (int i = this.size()-1; i >= 0; i--)
   	{
   		Shape s = getShape(i);
   		if (s!=null)
   		{
   			if (s.getShortDescription().equals("Stroke"))
   				{this.m_shapes.remove(i);}
   		}
   	}
   }

	public Dimension paint(Graphics g, boolean drawOrig)
	{
		int maxHeight = 0;
		int maxWidth = 0;
		for (int i=0; i < size(); i++)
		{
			Dimension d = this.getShape(i).paintColor(g, drawOrig);
			maxHeight = Math.max(d.height, maxHeight);
			maxWidth = Math.max(d.width, maxWidth);
		}
		// Adds a 20-pixel margin to the largest painted extent; an empty collection gives 20 by
		// 20.
		maxHeight = maxHeight + 20;
		maxWidth = maxWidth + 20;
		return new Dimension(maxWidth,maxHeight);
	}
	

	public Shape strokesDeleteShape(List<Stroke> strokes, boolean drawOrig)
	{
		//cycle backwards to enable deletion for shape drawn on top of it
		for (int i = this.size()-1; i >= 0; i--)
		{
			Shape s = getShape(i);
			if (s.strokesDeleteShape(strokes, drawOrig))
			{
				return s; 
			}
		}
	return null;
	}
	   
	public Shape getShapeByPoint(Point p, boolean drawOrig)
	{
		//cycle backwards to enable getting of shape drawn on top of it
		//if it's a link, return that.  Otherwise, return anything.
		
		for (int i = this.size()-1; i >= 0; i--)
		{
			Shape s = getShape(i);
			if (s.getShortDescription().equals("UMLLink"))
			{
				if (s.containsPoint(p, drawOrig))
				{
					return s;
				}
			}
		}
   	
		for (int i = this.size()-1; i >= 0; i--)
		{
			Shape s = getShape(i);
			if (s.containsPoint(p, drawOrig))
			{
				return s;
			}
		}
		return null;
	}
   
	//gets the given number of most recent strokes
	public List<Stroke> getRecentStrokesVector(int num)
	{
		int found = 0;
		List<Stroke> v = new Vector<Stroke>();
		
		// Yields null when num exceeds the shape count or fewer than num strokes exist, and an
		// empty list for num of zero or less; with 5 shapes of which 2 are strokes, num = 3 runs
		// out at i = 6 and returns null.
		if (num > this.size())
			{return null;}
			
		for (int i = 1; found < num; i++)
		{
			if (i > this.size())
				{return null;}
			
			Shape s = getShape(this.size()-i);
			if (s.getShortDescription().equals("Stroke"))
				{
					v.add((Stroke)s);
					found++;
				}
		}
		return v;
	}

	//gets the given number of most recent shapes
	public Vector getRecentShapesVector(int num)
	{
		Vector<Shape> v = new Vector<Shape>();
		
		if (num > this.size())
			{return null;}
			
		// Collects the last num shapes, newest first; num of zero or less gives an empty vector.
		for (int i = 1; i <= num; i++)
		{
			if (i > this.size())
				{return null;}
			
			Shape s = getShape(this.size()-i);
			v.add(s);
		}
		return v;
	}

}
