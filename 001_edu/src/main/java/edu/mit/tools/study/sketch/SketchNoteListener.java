/*
 * Callback that SketchControllerClient invokes for each NOTE message, such as new-page timestamps.
 */
package edu.mit.tools.study.sketch;

import java.util.EventListener;

public interface SketchNoteListener extends EventListener {

	public void sketchNote(SketchNoteEvent sme);
}
