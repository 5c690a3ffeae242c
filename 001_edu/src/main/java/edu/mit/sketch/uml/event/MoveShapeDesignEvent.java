/*
 * Records a shape move with rank 4.0, the lowest rank that getSigEventsRank scans. Undo and redo
 * leave the program unchanged, and write outputs nothing.
 */
package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.Shape;
import edu.mit.sketch.uml.UMLProgram;

public class MoveShapeDesignEvent extends DesignEvent {

	public MoveShapeDesignEvent(Shape s) {
		super();
		setShape(s);
		setRank(4.0);
		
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
		System.out.println("Move Shape: " + getShape().getShortDescription());
	}

}
