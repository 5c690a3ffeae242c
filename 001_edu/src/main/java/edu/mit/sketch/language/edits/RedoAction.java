/*
 * A Redo gesture that is itself marked neither undoable nor redoable.
 */
package edu.mit.sketch.language.edits;

public class RedoAction extends EditGesture {

	
	public RedoAction() {

		this.setType("Redo");
		this.setUndoable(false);
		this.setRedoable(false);
	}
}
