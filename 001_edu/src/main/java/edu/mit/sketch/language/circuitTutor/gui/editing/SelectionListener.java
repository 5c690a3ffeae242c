/*
 * Click-based selection for a sketch. handleClick finds the drawn shape under a clicked point,
 * using both the full collection and the selected one, and updates the selected collection.
 * Repeated clicks on the same spot descend from a whole shape to the component under the point.
 * Registered as a listener on the selected collection, it paints shapes in the selection colour
 * when they are added and restores their saved colour when they are removed. Colour changes happen
 * only in that callback, driven by the collection's change events.
 */
package edu.mit.sketch.language.circuitTutor.gui.editing;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.ShapeCollectionListener;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RArc;
import edu.mit.sketch.language.shapes.RRectangle;
import edu.mit.sketch.language.shapes.Stroke;
import edu.jalvadex.hammond.sketch.shapes.TEllipse;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class SelectionListener implements ShapeCollectionListener {
	
	/**
	 * Colour each shape had before it was first highlighted; an entry lives from the shape's
	 * addition to its removal.
	 */
	private HashMap<DrawnShape, Color> origColorMap = new HashMap<DrawnShape, Color>();
	private Component m_parent;
	private ShapeCollection m_all;
	private ShapeCollection m_sel;
	private Color m_color;
	/**
	 * Hit-test distance in pixels for ellipse outlines, rectangle borders, arcs and stroke points.
	 */
	private int tolerance = 5;
	
	public SelectionListener( ShapeCollection allShapes, ShapeCollection selectedShapes, Component pr, Color selColor){
		m_all = allShapes;
		m_sel = selectedShapes;
		m_parent = pr;
		m_sel.addShapeCollectionListener( this );
		m_color = selColor;
	}
	
	/** {@inheritDoc} */
	public void shapesAddedRemovedChanged(Collection<DrawnShape> shapesAdded, Collection<DrawnShape> shapesRemoved,
			Collection<DrawnShape> shapesChanged) {
		// Removal runs first so that a shape removed and re-added in one event gets its own colour
		// back before that colour is saved again and the highlight applied; the other order would
		// leave it unhighlighted.
		handleRemove(shapesRemoved);
		handleAdd(shapesAdded); 
	}
	
	private void handleRemove(Collection<DrawnShape> shapesRemoved){
		if ( shapesRemoved == null)
			return;
		for( DrawnShape shape : shapesRemoved ){
			Color origColor = origColorMap.get(shape);
			if (origColor != null)
				shape.setColor(origColor);
			origColorMap.remove( shape );
		}
	}
	
	private void handleAdd(Collection<DrawnShape> shapesAdded){
		if ( shapesAdded == null)
			return;
		for( DrawnShape shape : shapesAdded ){
			Color origColor = shape.getColor();
			// Keeps the first saved colour if a shape is added again while still highlighted, so
			// the selection colour is never saved as its own colour.
			if ( !origColorMap.containsKey( shape )){
				origColorMap.put( shape, origColor );
			}
			shape.setColor( m_color);
			m_parent.repaint();
		}
	}
	
	public void handleClick( Point lastMousePoint ){
		TPoint pt = new TPoint( lastMousePoint.getX(), lastMousePoint.getY(), lastMousePoint.getTimeStamp());
		DrawnShape shape = getShapeIntersectingPoint( pt, m_all );
		// A copy, so the loop below can remove from m_sel while iterating.
		Vector<DrawnShape> selected_shapes = new Vector<DrawnShape>( m_sel.getShapes());
		if ( shape == null) {
			// no selection: remove all selected shapes
			m_sel.removeShapes( selected_shapes );
		} else {
			//we have found a shape that we are intersecting
			DrawnShape selShape = getShapeIntersectingPoint( pt, m_sel );
			if ( selShape == null){
				//shape was not previously selected, deselect its selected subshapes
				for (DrawnShape sh : selected_shapes){
					if (containsSubshape(shape, sh))
						m_sel.removeShape(sh);
				}
				m_sel.addShape( shape );
			}
			else{
				//shape was previously selected, unselect it and select the component under the point
				m_sel.removeShape( selShape );
				// Only the first component hit in iteration order is selected; if none is hit,
				// nothing from this shape stays selected.
				DrawnShape lowerLevelStroke = getShapeIntersectingPoint( pt, new ShapeCollection(selShape.getComponents()));
				if ( lowerLevelStroke != null)
					m_sel.add(lowerLevelStroke);
			}
		}
	}
	
	/**
	 * returns true if shape equals sh or one of shape's subcomponents equals sh
	 */
	private boolean containsSubshape(DrawnShape shape, DrawnShape sh){
		if (shape == null || sh == null){
			return  false;
		}
		if (shape.equals(sh)){
			return true;
		}
		// Descends only into components whose contains call reports sh, so unrelated branches are
		// skipped.
		if (shape.contains(sh)){
			Collection<DrawnShape> comp = shape.getComponents();
			for (DrawnShape s: comp){
				if (s.equals(sh))
					return true;
				if (s.contains(sh)){
					boolean ret = containsSubshape(s,sh);
					if (ret)
						return true;
				}
			}
			return false;
		}
		return false;
	}
	
	private DrawnShape getShapeIntersectingPoint( TPoint pt, ShapeCollection shapes){
		shapes.removeUnrecognizedStrokes();
		// Returns the first hit in iteration order, so overlapping shapes resolve to whichever
		// comes first.
		for( DrawnShape sh : shapes){
			if( ptInShapePath( pt, sh)) {
				return sh;
			}
		}
		return null;
	}

	private boolean ptInShapePath(TPoint pt, DrawnShape sh) {
		// Points, lines and text use the shape's own over test with the click rounded to whole
		// pixels.
		if ( TPoint.class.isInstance( sh ) || TLine.class.isInstance( sh ) || TText.class.isInstance( sh ) )
			return sh.over( (int) Math.round( pt.getX()), (int) Math.round( pt.getY()));
		if ( TEllipse.class.isInstance( sh ) ) {
			//Check if we're within tolerance pixels of the outline
			Ellipse e = new Ellipse( sh.getMinX(), sh.getMinY(), sh.getWidth(), sh.getHeight() );
			return e.pointIsOn(new Point( pt.getX(), pt.getY()), tolerance);
		}
		if (RRectangle.class.isInstance(sh)){
			// The int casts truncate the bounds. Only a band along the border hits: bounds
			// (10,10,100,50) with tolerance 5 give bigger (5,5,110,60) and smaller (15,15,90,40),
			// so (12,30) hits while the interior point (50,30) misses.
			Rectangle rec = new Rectangle( (int) sh.getMinX(), (int) sh.getMinY(), 
					(int) sh.getWidth(), (int) sh.getHeight());
			Rectangle bigger = new Rectangle(rec);
			bigger.grow(tolerance, tolerance);
			Rectangle smaller = new Rectangle(rec);
			smaller.grow(-tolerance, -tolerance);
			if (bigger.contains( new Point( pt.getX(), pt.getY())) && !smaller.contains( new Point( pt.getX(), pt.getY())) )
				return true;
			return false;
		}
		if ( RArc.class.isInstance( sh ) ) {
			//Check if we're within tolerance pixels of the arc
			return ((RArc) sh).pointIsOn(pt, tolerance * 1.0);
		}
		if (Stroke.class.isInstance(sh)){
			// Both tests must pass, near first and then the per-point distance check.
			if (((Stroke) sh).near(pt) && withinDistance((Stroke) sh, pt))
				return true;
			return false;
		}
		// composite shapes: check each component
		for (DrawnShape s : sh.getComponents()){
			if ( ptInShapePath( pt, s))
				return true;
		}
		return false;
	}
	
	private boolean withinDistance(Stroke s, TPoint pt){
		// Only the sampled points are measured, not the segments between them, and the distance
		// must be strictly below tolerance.
		for (TPoint p: s.getPoints())
			if( p.distance(pt) < tolerance)
				return true;
		return false;
	}

}
