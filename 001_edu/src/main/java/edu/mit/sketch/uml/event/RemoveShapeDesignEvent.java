/*
 * Records a shape's removal and mirrors AddShapeDesignEvent: undo restores the shape, and redo
 * removes it again. Its rank of 3.0 lies below the 4 to 10 range that getSigEventsRank scans.
 */
package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.Shape;
import edu.mit.sketch.uml.UMLProgram;

public class RemoveShapeDesignEvent extends DesignEvent {

	public RemoveShapeDesignEvent(Shape s) {
		super();
		setShape(s);
		setRank(3.0);
		
	}


	@Override
	public void undo(UMLProgram p) {
		if(getShape().getCanBeRecognizedFurther()){
			p.addUnrecognizedShape(getShape());
		}
		p.addViewableShape(getShape());
	}

	@Override
	public void redo(UMLProgram p) {
		p.removeUnrecognizedShape(getShape());
		p.removeViewableShape(getShape());
	}

	@Override
	public void write() {
	}

	@Override
	public void print() {
		System.out.println("Removed Shape: " + getShape().getShortDescription());
	}

}
