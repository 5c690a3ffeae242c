/*
 * Marker that DesignEventHistory.undo logs. The passed event is ignored, so getShape returns null.
 */
package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.UMLProgram;

public class UndoDesignEvent extends DesignEvent {

	public UndoDesignEvent(DesignEvent de) {
		super();
	}

	public void undo(UMLProgram p) {
		
	}

	public void redo(UMLProgram p) {
		
	}

	public void write() {
	}
	
	public void print() {
		System.out.println("Undo");
	}

}
