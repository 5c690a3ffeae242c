/*
 * Pairs a drawn object with its description and the constraint marks built from them, and tracks
 * which primitive the mouse is over. mouseMoved hit-tests the primitives and stores the selected
 * index and whether it changed since the previous call. primitiveSelected, selectionChanged and
 * showOnlySelectedMarks read that stored state, and paint draws the marks, the object and the
 * highlight in layers.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class DescribedDrawnObject
implements Serializable
{
	private DrawnObject m_drawnObject;
	private ObjectDescription m_description;
	private ConstraintMarks m_marks;
	private boolean m_showMarks;
	
	private int m_selectedIndex; // index of the selected primitive, or -1 if none is selected
	private boolean m_selectionChanged; // this value is set to indicate if the selection has changed with the last mouse move
	
	private static final Color COLOR_SELECTED = new Color(166, 166, 255);
	
	public DescribedDrawnObject(DrawnObject drawnObject, ObjectDescription description, boolean marksOn, Hashtable viewableConstraints)
	{
		m_drawnObject = drawnObject;
		m_description = description;
		m_showMarks = marksOn;
		
		// The marks are built once, here, from the description's constraints and this drawn
		// object.
		m_marks = new ConstraintMarks(description.constraints(),drawnObject,viewableConstraints);
		
		m_selectedIndex = -1;
		m_selectionChanged = false;
	}
	
	public void mouseMoved (Point point)
	{
		int newIndex = -1;
		GeometricObject o;
		// Primitives are tested in index order and the first one within 7.0 of the point wins, so
		// where two primitives overlap the lower index is selected.
		for (int i=0; i<m_drawnObject.primitives().size(); i++)
		{
			m_drawnObject.primitiveAt(i);
			o = (m_drawnObject.geometricPartAt(i));
		
			if (o instanceof Line)
			{
				Line l = (Line)o;
				if (l.pointIsOn(point,7.0))
				{
					newIndex = i;
					break;
				}
			}
			else if (o instanceof Ellipse)
			{
				Ellipse e = (Ellipse)o;
				boolean found = false;
				// An ellipse is hit-tested against its line-segment approximation, with the same
				// 7.0 tolerance used for lines.
				Iterator lines = Util.ellipseApproximation(e).iterator();
				while (lines.hasNext())
				{
					Line l = (Line)lines.next();
					if (l.pointIsOn(point,7.0))
					{
						newIndex = i;
						found = true;
						break;
					}
				}
				// The inner break only leaves the while loop, so the found flag is needed to stop
				// the outer for loop too.
				if (found)
				{
					break;
				}
			}
			else
			{
				// Any primitive other than a Line or an Ellipse ends the scan with an exception,
				// before the selection fields are updated.
				throw new FailureException ("Primitive yet unsupported");
			}
		}
		
		// check to see if the selection has changed
		if (m_selectedIndex!=newIndex)
		{
			m_selectionChanged = true;
			m_selectedIndex = newIndex;
		}
		else
			m_selectionChanged = false;
	}
	
	public boolean primitiveSelected()
	{
		if (m_selectedIndex != -1)
			return true;
		else
			return false;
	}
	
	public boolean selectionChanged()
	{
		return m_selectionChanged;
	}
	
	public void showOnlySelectedMarks()
	{
		// This uses m_selectedIndex directly, so it expects primitiveSelected to be true; with no
		// selection the index is -1.
		m_marks.showOnly(m_drawnObject.primitiveAt(m_selectedIndex));
	}	
	
	public void paint(Graphics g)
	{
		// Marks are painted in two passes, one before and one after the object and highlight, so
		// marks can sit beneath the strokes or above everything.
		if (m_showMarks)
			m_marks.paint(g,true); // marks drawn beneath the object
		m_drawnObject.paint(g);
		
		if (m_selectedIndex!=-1)
		{
			g.setColor(COLOR_SELECTED);
			m_drawnObject.geometricPartAt(m_selectedIndex).paint(g);			
		}
		
		if (m_showMarks)
			m_marks.paint(g,false); // marks drawn above everything else
		
	}
	
	public void setDrawnObject(DrawnObject object)
	{
		// Only the object is replaced; the marks and the selected index built for the previous
		// object are left as they were.
		m_drawnObject = object;
	}
	
	public DrawnObject drawnObject()
	{
		return m_drawnObject;
	}
	
	public boolean showMarks()
	{
		return m_showMarks;
	}
	public void setShowMarks(boolean value)
	{
		m_showMarks = value;
	}
}
