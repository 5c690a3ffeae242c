/*
 * Builds a gesture typed Move from a trigger and shapes. A Stroke trigger is first told not to lay
 * ink, on the caller's own object, before it is stored.
 */
package edu.mit.sketch.language.edits;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;

import java.util.List;

public class MoveEdit extends EditGesture {
	
	public MoveEdit(MultimodalAction trigger, List<DrawnShape> shapes) {
		if (Stroke.class.isInstance(trigger)){
			((Stroke)trigger).setLaysInk(false);
		}
		this.setTrigger(trigger);
		this.addShapes(shapes);
		this.setType("Move");
	}
	
	public MoveEdit(MultimodalAction trigger, DrawnShape shape) {
		if (Stroke.class.isInstance(trigger)){
			((Stroke)trigger).setLaysInk(false);
		}
		this.setTrigger(trigger);
		this.addShape(shape);
		this.setType("Move");
	}
	
	public MoveEdit() {

		this.setType("Move");
	}
}
