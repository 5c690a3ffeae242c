/*
 * Records a shape being added to the design and ranks it by its short description, so that
 * DesignEventHistory can pick out significant events. Undo takes the shape out of the program, and
 * redo puts it back.
 */
package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.Shape;
import edu.mit.sketch.uml.UMLProgram;

public class AddShapeDesignEvent extends DesignEvent {

	public AddShapeDesignEvent(Shape s) {
		super();
		setShape(s);

		String d = s.getShortDescription();

		// Descriptions must match exactly. Any other description keeps rank 0.0, which is below
		// the 4 to 10 range that getSigEventsRank scans.
		if( d.equals("UMLAgent") ){
			setRank(10.0);
		}
		if( d.equals("UMLObject") ){
			setRank(9.0);
		}
		if( d.equals("UMLInterface") ){
			setRank(9.0);
		}
		if( d.equals("UMLSpeechGrammar") ){
			setRank(8.0);
		}
		if( d.equals("UMLLink") ){
			setRank(7.0);
		}		
		if( d.equals("Stroke") ){
			setRank(6.0);
		}
	}


	@Override
	public void undo(UMLProgram p) {
		p.removeUnrecognizedShape(getShape());
		p.removeViewableShape(getShape());
	}

	@Override
	public void redo(UMLProgram p) {
		if(getShape().getCanBeRecognizedFurther()){
			p.addUnrecognizedShape(getShape());
		}
		p.addViewableShape(getShape());
	}

	@Override
	public void write() {
		
	}

	@Override
	public void print() {
		System.out.println("Added Shape: " + getShape().getShortDescription());
	}

}
