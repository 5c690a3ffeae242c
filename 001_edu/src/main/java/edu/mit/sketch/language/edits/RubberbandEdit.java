/*
 * Builds a Rubberband gesture whose shapes are object, fixed and moved in that order. A Stroke
 * trigger stops laying ink, and a null shape is skipped, which shifts later indices.
 */
package edu.mit.sketch.language.edits;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;

public class RubberbandEdit extends EditGesture {
	
	public RubberbandEdit(DrawnShape trigger, DrawnShape object, DrawnShape fixed, DrawnShape moved) {
		if (Stroke.class.isInstance(trigger)){
			((Stroke)trigger).setLaysInk(false);
		}
		
		this.setTrigger(trigger);
		this.addShape(object);
		this.addShape(fixed);
		this.addShape(moved);
		
		this.setType("Rubberband");
	}
}
