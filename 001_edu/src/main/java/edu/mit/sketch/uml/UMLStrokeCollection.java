/*
 * Analyses a group of strokes for recognition: it gathers every stroke point into one polygon,
 * takes that polygon's bounding rectangle, finds the first UMLObject among the viewable shapes
 * that contains the rectangle, and breaks the strokes into straight segments, each with an angle.
 * All of this work happens once in the constructor, in an order where each step uses the previous
 * step's result; the getters then return the stored results.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * A class used during the drawing phases for visualization of the final product.
 */
public class UMLStrokeCollection implements Serializable, Cloneable
{
	private static final long serialVersionUID = 3977578082792126264L;
	List<Stroke> m_strokes;
	UMLObject m_surrounding_object;

	Polygon m_bounding_poly = new Polygon();
	Rectangle m_bounding_rect;
	List<Line> m_lines = new Vector<Line>();
	List<Double> m_angles = new Vector<Double>();
	List<UMLLineWithLabel> m_labeled_lines = new Vector<UMLLineWithLabel>();

	public Object clone()
	{
		try
		{
			// The clone is shallow, so it shares the stroke list, the polygon and all result lists
			// with this collection.
			Object clonedThing = super.clone();
			return clonedThing;
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println(
					"Cloning Error: " + e.toString()
					+ "\n" + e.getLocalizedMessage());
			return null;
		}
	}

	public UMLStrokeCollection(List<Stroke> strokes, ShapeCollection viewable)
	{		
		m_strokes = strokes;

		// With null strokes nothing is computed: the rectangle and the surrounding object stay
		// null and the lists stay empty.
		if (m_strokes == null) return;

		// The rectangle comes from the polygon and the containment test needs the rectangle, so
		// these calls must keep this order.
		computeBoundingPoly();
		computeBoundingRect();

		computeIfInObject(viewable);

		createLineAngleVector();
	}

	public List<Double> getAngles()
	{ return m_angles; }

	public List<Line> getLines()
	{ return m_lines; }

	public List<UMLLineWithLabel> getLabeledLines()
	{ return m_labeled_lines; }

	private void createLineAngleVector()
	{
		Stroke s;
		Line l;
		Polygon p;
		int i;

		for (i = 0; i < m_strokes.size(); i++)
		{
			s = m_strokes.get(i);

			// Points and dashes add nothing; a line adds one segment and one angle, and any other
			// stroke adds its polygon's angles plus the segments between consecutive vertices, n-1
			// segments for n vertices with no closing edge.
			if (s.isPoint())
				continue;
			else if (s.isLine())			
			{				
				l = s.getLine();

				m_angles.add(new Double(l.getAngle()));
				m_lines.add(l);
			}
			else if (s.isDash())
				continue;
			else
			{
				p = s.getPolygon();
				if (p == null) continue;

				double[] a = p.getAbsoluteAngles();
				for (int j = 0; j < a.length; j++)
				{
					m_angles.add(new Double(a[j]));
				}

				for (int j = 0; j < p.npoints - 1; j++)
				{
					m_lines.add(new Line(p.xpoints[j], p.ypoints[j], p.xpoints[j + 1], p.ypoints[j + 1]));
				}
			}				
		}

		// Pairs line i with angle i by index, so m_angles must hold at least as many entries as
		// m_lines.
		for (i = 0; i < m_lines.size(); i++)
		{
			m_labeled_lines.add(new UMLLineWithLabel(m_lines.get(i), m_angles.get(i).doubleValue()));
		}
	}

	private void computeBoundingPoly()
	{
		Stroke stroke;
		List<Point> pv;
		Point p;
		int strokecount, pointcount;

		// To list all the points
		for (strokecount = 0; strokecount < m_strokes.size(); strokecount++)
		{
			stroke = m_strokes.get(strokecount);		

			pv = stroke.getPointVector();

			for (pointcount = 0; pointcount < pv.size(); pointcount++)    			
			{
				p = pv.get(pointcount);
				m_bounding_poly.addPointDouble(p.x, p.y);
			}
		}

	}

	private void computeBoundingRect()
	{
		m_bounding_rect = m_bounding_poly.getBounds();
	}

	private void computeIfInObject(ShapeCollection viewable)
	{
		UMLObject o;

		for (int i = 0; i < viewable.size(); i++)
		{
			Shape s = viewable.getShape(i);

			if (s == null) continue;
			// Only shapes whose short description is exactly UMLObject are tested, and null slots
			// are skipped.
			if (!s.getShortDescription().equals("UMLObject")) continue;

			o = (UMLObject)s;

			// The first containing object in collection order wins; if none contains the
			// rectangle, m_surrounding_object stays null.
			if (o.contains(m_bounding_rect))
			{
				m_surrounding_object = o;
				return;
			}
		}
	}

	public UMLObject getSurroundingObject()
	{
		return m_surrounding_object;
	}

	public Polygon getBoundingPoly()
	{
		return m_bounding_poly;
	}

	public Rectangle getBoundingRect()
	{
		return m_bounding_rect;
	}

	public List<Stroke> getStrokes()
	{
		return m_strokes;
	}

	public int getNumPoints()
	{
		return m_bounding_poly.npoints;
	}
}
