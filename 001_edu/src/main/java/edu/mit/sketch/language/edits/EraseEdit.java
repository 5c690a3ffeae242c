/*
 * Builds a gesture typed Erase from a trigger and one shape or a list of them; setTrigger ignores
 * null, and the shape setters drop null entries.
 */
package edu.mit.sketch.language.edits;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;

import java.util.List;

public class EraseEdit extends EditGesture {
	
	public EraseEdit(MultimodalAction trigger, List<DrawnShape> shapes) {
		this.setTrigger(trigger);
		this.addShapes(shapes);
		this.setType("Erase");
	}
	
	public EraseEdit(MultimodalAction trigger, DrawnShape shape) {
		this.setTrigger(trigger);
		this.addShape(shape);
		this.setType("Erase");
	}
	
	public EraseEdit() {

		this.setType("Erase");
	}
}
