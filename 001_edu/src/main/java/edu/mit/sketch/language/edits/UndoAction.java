/*
 * An Undo gesture that is itself marked neither undoable nor redoable.
 */
package edu.mit.sketch.language.edits;

public class UndoAction extends EditGesture {

	
	public UndoAction() {

		this.setType("Undo");
		this.setUndoable(false);
		this.setRedoable(false);
	}
}
