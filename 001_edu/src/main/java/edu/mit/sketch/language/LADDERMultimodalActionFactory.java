package edu.mit.sketch.language;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.edits.EditGesture;
import edu.mit.sketch.language.edits.UndoAction;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionFactory;
import edu.mit.sketch.toolkit.MultimodalActionHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries out the actions of a sketch with LADDER recognition: strokes and primitives go to the
 * shape recogniser, which puts the primitives and the shapes it finds in the viewable shapes.
 * Edits go to the recogniser too; an undo takes back the last stroke.
 */
public class LADDERMultimodalActionFactory extends MultimodalActionFactory {
	protected ShapeRecognizer m_recognizer;
	/** The strokes added while still being drawn: each is recognised once complete. */
	protected List<Stroke> m_inProgressStrokes = new ArrayList<Stroke>();
	protected MultimodalActionHistory m_history;

	public LADDERMultimodalActionFactory(ShapeCollection viewableShapes) {
		m_viewableShapes = viewableShapes;
	}

	/**
	 * Makes the recogniser of the domain, working on this factory's viewable shapes, and makes
	 * this factory the one the history hands its actions to.
	 */
	public void createRecognizer(MultimodalActionHistory history, DomainList domainList) {
		m_history = history;
		history.setMultimodalActionFactory(this);
		m_recognizer = new ShapeRecognizer(domainList, m_viewableShapes);
	}

	public ShapeRecognizer getRecognizer() {
		return m_recognizer;
	}

	@Override
	public void executeAction(MultimodalAction ma) {
		// Without a recogniser, or for a single point, the base class handles the action.
		if (m_recognizer == null || ma instanceof TPoint) {
			super.executeAction(ma);
		} else if (ma instanceof Stroke && !((Stroke) ma).isComplete()) {
			// Incomplete strokes are held, not recognised, until they are complete.
			m_inProgressStrokes.add((Stroke) ma);
		} else if (ma instanceof UndoAction) {
			undoLastStroke();
		} else if (ma instanceof EditGesture) {
			super.executeAction(ma);
			m_recognizer.addEdit(ma);
		} else if (ma instanceof Stroke || (ma instanceof DrawnShape && ((DrawnShape) ma).getShapeDef() == null)) {
			m_recognizer.addShape((DrawnShape) ma);
		} else {
			super.executeAction(ma);
		}
		// a stroke added while drawn is recognised at the first action after its last point
		for (Iterator<Stroke> it = m_inProgressStrokes.iterator(); it.hasNext();) {
			Stroke stroke = it.next();
			if (stroke.isComplete()) {
				it.remove();
				m_recognizer.addShape(stroke);
			}
		}
	}

	/** Takes back the last stroke drawn: the rest are recognised again. */
	public void undoLastStroke() {
		List<Stroke> strokes = m_recognizer.getStrokes();
		// With no strokes, undo does nothing.
		if (!strokes.isEmpty())
			m_recognizer.removeStroke(strokes.get(strokes.size() - 1));
	}

	@Override
	public void undo(MultimodalAction ma) {
		// Undoing a stroke removes it from recognition; any other action is left to the base
		// class.
		if (ma instanceof Stroke)
			m_recognizer.removeStroke((Stroke) ma);
		else
			super.undo(ma);
	}
}
