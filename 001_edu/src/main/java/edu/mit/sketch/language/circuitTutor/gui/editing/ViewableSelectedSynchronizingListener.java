/*
 * Keeps the selected collection consistent with the collection this listens to. Shapes removed
 * there are dropped from the selection, and a lone newly added shape that is neither a point nor a
 * stroke clears the whole selection.
 */
package edu.mit.sketch.language.circuitTutor.gui.editing;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.ShapeCollectionListener;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.util.Collection;
import java.util.Vector;

public class ViewableSelectedSynchronizingListener implements ShapeCollectionListener {
	
	private ShapeCollection m_selectedShapes;
	
	public ViewableSelectedSynchronizingListener( ShapeCollection sel ){
		m_selectedShapes = sel;
	}
	
	/** {@inheritDoc} */
	public void shapesAddedRemovedChanged(Collection<DrawnShape> shapesAdded, Collection<DrawnShape> shapesRemoved, 
			Collection<DrawnShape> shapesChanged) {
		if (shapesRemoved != null && m_selectedShapes != null){
			m_selectedShapes.removeShapes(shapesRemoved);
		}
		// Only events adding exactly one shape are checked, so events that add several shapes at
		// once leave the selection alone.
		if ( shapesAdded != null && shapesAdded.size()==1){
			DrawnShape sh = shapesAdded.iterator().next();
			// a single added shape other than a point or stroke clears the selection
			if (!TPoint.class.isInstance(sh) && !Stroke.class.isInstance(sh))
				m_selectedShapes.removeShapes( new Vector<DrawnShape>( m_selectedShapes.getShapes()));
		}
	}
}
