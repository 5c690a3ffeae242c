/*
 * Marker that DesignEventHistory.redo logs. The passed event is ignored, so getShape returns null.
 */
package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.UMLProgram;

public class RedoDesignEvent extends DesignEvent {

	public RedoDesignEvent(DesignEvent de) {
		super();
	}

	public void undo(UMLProgram p) {
		
	}

	public void redo(UMLProgram p) {
		
	}

	public void write() {
	}
	
	public void print() {
		System.out.println("Redo");
	}

}
