/*
 * Callback that SketchCommunicator invokes with save status, errors and new-page notes.
 */
package edu.mit.tools.study.sketch;

import java.util.EventListener;

public interface SketchMessageListener extends EventListener{

	public void sketchMessage(SketchMessageEvent sme);
}
