/*
 * Holds the state of one sketched program: a collection of unrecognized shapes, a collection of
 * viewable shapes, and a history of design events. Adding, removing, moving or re-texting a
 * viewable shape records a matching event in the history, and each of those four paths also prints
 * the event list; unrecognized shapes change without any event. The batch remove methods loop over
 * the single-shape removes, and clone copies both shape collections so a snapshot does not share
 * shapes with the live program.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.uml.event.AddShapeDesignEvent;
import edu.mit.sketch.uml.event.DesignEventHistory;
import edu.mit.sketch.uml.event.MoveShapeDesignEvent;
import edu.mit.sketch.uml.event.RemoveShapeDesignEvent;
import edu.mit.sketch.uml.event.TextUpdateDesignEvent;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents an entire program. It contains unrecognized markings,
 * all viewable shapes, and all design events.
 */
public  class UMLProgram implements Serializable, Cloneable 
{
	private static final long serialVersionUID = 3906366013296358960L;

	private ShapeCollection m_unrecognized_shapes = new ShapeCollection();
	private ShapeCollection m_viewable_shapes = new ShapeCollection();
	/**
	 * Events are added here only by the viewable-shape add and remove methods, updateText and
	 * moveShape.
	 */
	private DesignEventHistory dev = new DesignEventHistory();

	/** Set the entire collection of shapes */
	public void setShapes(ShapeCollection unrecognized, ShapeCollection viewable)
	{
		m_unrecognized_shapes = unrecognized;
		m_viewable_shapes = viewable;
	}

	/** Get the shape at a specified time */
	public Shape getShape(long time)
	{
		return m_viewable_shapes.getShape(time);
	}

	/** Add a shape */
	public void addUnrecognizedShape(Shape s)
	{
		m_unrecognized_shapes.addShape(s);
	}

	public void addViewableShape(Shape s)
	{
		m_viewable_shapes.addShape(s);

		dev.add(new AddShapeDesignEvent(s));

		dev.printAllEvents();

		dev.getSignificantTimeStamps(5,this);

	}

	/** Remove a shape */
	public boolean removeUnrecognizedShape(Shape s)
	{
		return m_unrecognized_shapes.removeShape(s);
	}

	public boolean containsShape(Shape s)
	{
		return m_viewable_shapes.containsShape(s);
	}

	public boolean removeViewableShape(Shape s)
	{
		// The list is printed and the remove event is recorded whether or not the shape is in the
		// collection; only the return value tells the caller if anything was removed.
		dev.printAllEvents();

		dev.add(new RemoveShapeDesignEvent(s));

		return m_viewable_shapes.removeShape(s);

	}

	public boolean removeViewableShapes(List<Shape> shapes)
	{
		int i;
		Shape s;
		// Stays false for an empty list or when no shape is found, and becomes true once any
		// removal succeeds; the loop still visits every element.
		boolean return_val = false;

		for (i = 0; i < shapes.size(); i++)
		{
			s = shapes.get(i);

			if (removeViewableShape(s))
				return_val = true;
		}

		return return_val;
	}

	public boolean removeViewableStrokes(List<Stroke> shapes)
	{
		int i;
		Shape s;
		// Each Stroke goes through removeViewableShape, so every stroke in the list also records a
		// remove event.
		boolean return_val = false;

		for (i = 0; i < shapes.size(); i++)
		{
			s = shapes.get(i);

			if (removeViewableShape(s))
				return_val = true;
		}

		return return_val;
	}

	public int countLinks(UMLFile f)
	{
		return m_viewable_shapes.countLinks(f);
	}

	public boolean removeUnrecognizedShapes(List<Shape> shapes)
	{
		int i;
		Shape s;
		boolean return_val = false;

		for (i = 0; i < shapes.size(); i++)
		{
			s = shapes.get(i);

			if (removeUnrecognizedShape(s))
				return_val = true;
		}

		return return_val;
	}

	public boolean removeUnrecognizedStrokes(List<Stroke> shapes)
	{
		int i;
		Shape s;
		// Unrecognized removals record no design event, unlike the viewable ones.
		boolean return_val = false;

		for (i = 0; i < shapes.size(); i++)
		{
			s = shapes.get(i);

			if (removeUnrecognizedShape(s))
				return_val = true;
		}

		return return_val;
	}


	/** Clone this object */
	public Object clone()
	{
		try
		{
			// super.clone copies field references only, so at this point the clone shares both
			// collections and the event history with this program.
			UMLProgram clonedProgram = (UMLProgram) super.clone();

			// Swapping in cloned collections separates the shapes; the event history object stays
			// shared between the original and the clone.
			clonedProgram.setShapes(
					(ShapeCollection)m_unrecognized_shapes.clone(),(ShapeCollection)m_viewable_shapes.clone());

			return clonedProgram;

		}
		catch (CloneNotSupportedException e)
		{
			System.out.println(
					"Cloning Error: " + e.toString()
					+ "\n" + e.getLocalizedMessage());
			return null;
		}
	}

	/** Print statistics */
	public void printStatistics()
	{
		System.out.println(
				m_unrecognized_shapes.size() +
		" unrecognized objects");

		System.out.println(
				m_viewable_shapes.size() +
		" viewable objects");
	}


	public ShapeCollection getViewableShapes()
	{
		// Returns the live collection, so shapes added or removed through it directly record no
		// design event.
		return m_viewable_shapes;
	}

	public ShapeCollection getUnrecognizedShapes()
	{
		return m_unrecognized_shapes;
	}

	public void updateText(Shape s)
	{
		dev.add(new TextUpdateDesignEvent(s));
		dev.printAllEvents();
	}
	
	public void moveShape(Shape s)
	{
		dev.add(new MoveShapeDesignEvent(s));
		dev.printAllEvents();
	}


}
