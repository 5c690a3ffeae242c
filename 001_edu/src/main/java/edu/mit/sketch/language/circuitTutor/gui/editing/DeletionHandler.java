package edu.mit.sketch.language.circuitTutor.gui.editing;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.circuitTutor.Toolkit.CircuitTutorActionFactory;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DeletionHandler {
	
	private ShapeCollection m_selectedShapes;
	private CircuitTutorActionFactory m_parent;
	private ShapeCollection m_viewableShapes;
	
	public DeletionHandler(CircuitTutorActionFactory pr){
		m_parent = pr;
		m_viewableShapes = m_parent.getViewableShapes();
		m_selectedShapes = m_parent.getSelectedShapes();
	}
	
	/**
	 * For each complete stroke intersecting a selected shape, removes the selected
	 * shapes as well as the stroke
	 */
	public void processStrokes(Collection<Stroke> strokes){
		// Nothing to do without strokes or without a current selection.
		if ( strokes == null || m_selectedShapes.size() <= 0 )
			return;
		
		for (Iterator<Stroke> strokeIt = strokes.iterator(); strokeIt.hasNext();){
			Stroke sh = strokeIt.next();
			if (sh.isComplete()){
				DrawnShape del = null;
				// If several selected shapes intersect the stroke, the last one found is kept. The
				// stroke counts as an erase gesture only if one exists.
				for ( DrawnShape shape: m_selectedShapes ){
					if (shape.intersects(sh))
						del = shape;
				}
				if (del != null){
					// Removes the consumed stroke from the caller's collection, so the caller does
					// not process it again.
					strokeIt.remove();
					// remove the shape and disconnect components
					Vector<DrawnShape> componentsToAdd = new Vector<DrawnShape>();
					Vector<DrawnShape> componentsToErase = new Vector<DrawnShape>();
					// Every viewable shape equal to or containing a selected shape is erased
					// whole. Its untouched parts come back through componentsToAdd.
					getEditComponents( componentsToErase, componentsToAdd);
					m_parent.removeShapes(sh,componentsToErase);
		
					// remove the stroke
					sh.setUndoable(false);
					Vector<DrawnShape> trig = new Vector<DrawnShape>();
					trig.add(sh);
					m_parent.removeShapes(sh, trig, false);
		
					m_selectedShapes.reset();

					// Leftover parts are reloaded under their type name as stand-alone shapes.
					for (DrawnShape s : componentsToAdd){
						s.setName(s.getType());
						m_parent.load(s);
					}
				}
			}
		}
	}
	
	/**
	 * Provides a list of components to delete (toDel) and a list of components to add (toAdd) with
	 * those components broken up into smaller chunks such that the deleted components aren't part of
	 * the added list
	 * @param toDel list of the components that need to be removed
	 * @param toAdd list of the components that need to added back into the viewable shapes
	 */
	private void getEditComponents(Vector<DrawnShape> toDel, Vector<DrawnShape> toAdd){
		Vector<DrawnShape> temp = new Vector<DrawnShape>();
		for ( DrawnShape sh : m_selectedShapes ){
			for ( DrawnShape shape: m_viewableShapes ){
				// Cleared for each candidate, so only the parts of a shape that matched are kept.
				temp.clear();			
				if (!toDel.contains(shape) && (shape.equals(sh) || containsSubshape(shape, sh, temp))){
					toDel.add(shape);
					toAdd.addAll(temp);
				}
			}
		}
		for ( DrawnShape sh : m_selectedShapes ){
			toAdd.removeAll(Collections.singleton(sh));
		}
	}
	
	/**
	 * returns true if shape equals sh or one of shape's subcomponents equals sh;
	 * the remaining components of shape are collected in toAdd
	 */
	private static boolean containsSubshape(DrawnShape shape, DrawnShape sh, Vector<DrawnShape> toAdd){
		if (shape == null || sh == null){
			return false;
		}
		if (shape.equals(sh)){
			return true;
		}
		if (!shape.contains(sh))
			return false;
		// Points and strokes are excluded, so leftovers are only recognised sub-shapes.
		return helper( sh, toAdd, getNonPointComponents(shape));
	}
	
	/**
	 * returns the components of shape without points and strokes
	 */
	private static List<DrawnShape> getNonPointComponents(DrawnShape shape){
		List<DrawnShape> comp = new ArrayList<DrawnShape>(shape.getComponents());
		for (Iterator<DrawnShape> it = comp.iterator(); it.hasNext(); ) {
			DrawnShape next = it.next();
			if (TPoint.class.isInstance(next) || Stroke.class.isInstance(next))
				it.remove();
		}
		return comp;
	}
	
	/**
	 * takes a list of shapes found in the shape immediately before it and returns
	 * the correct subshape to add to toAdd or returns false if it cannot
	 */
	private static boolean helper(DrawnShape sh, Vector<DrawnShape> toAdd, List<DrawnShape> componentQ){
		if (componentQ.isEmpty()) return false;
		DrawnShape curr = componentQ.get(0);
		Vector<DrawnShape> temp = new Vector<DrawnShape>();
		// The list is consumed, so the caller must pass a copy. getNonPointComponents always
		// returns a new list.
		componentQ.remove(0);
		if (curr.equals(sh)){
			toAdd.addAll(componentQ);
			return true;
		}
		if ( helper( sh, temp, getNonPointComponents(curr))){
			toAdd.addAll(temp);
			toAdd.addAll(componentQ);
			return true;
		}
		toAdd.add(curr);
		return helper(sh,toAdd, componentQ);
	}
	
	
}
