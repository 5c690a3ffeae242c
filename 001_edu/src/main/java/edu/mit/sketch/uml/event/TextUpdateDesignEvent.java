/*
 * Records a text change on a shape with rank 5.0, between moves and stroke additions. Undo and
 * redo leave the program unchanged.
 */
package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.Shape;
import edu.mit.sketch.uml.UMLProgram;

public class TextUpdateDesignEvent extends DesignEvent {

	public TextUpdateDesignEvent(Shape s) {
		super();
		setShape(s);
		setRank(5.0);
		
	}


	@Override
	public void undo(UMLProgram p) {
		
	}

	@Override
	public void redo(UMLProgram p) {
		
	}

	@Override
	public void write() {
		
	}

	@Override
	public void print() {
		System.out.println("Updated Text for: " + getShape().getShortDescription());
	}

}
