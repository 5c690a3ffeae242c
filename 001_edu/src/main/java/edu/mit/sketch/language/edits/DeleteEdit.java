/*
 * Builds a gesture typed Delete from a trigger and one shape or a list of them; the inherited
 * setters ignore a null trigger and leave out null shapes.
 */
package edu.mit.sketch.language.edits;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;

import java.util.List;

public class DeleteEdit extends EditGesture {
	
	public DeleteEdit(MultimodalAction trigger, List<DrawnShape> shapes) {
		this.setTrigger(trigger);
		this.addShapes(shapes);
		this.setType("Delete");
	}
	
	public DeleteEdit(MultimodalAction trigger, DrawnShape shape) {
		this.setTrigger(trigger);
		this.addShape(shape);
		this.setType("Delete");
	}
	
	public DeleteEdit() {

		this.setType("Delete");
	}
}
