/*
 * Declares the controls a display of inference steps offers: playback speed in milliseconds,
 * pausing, resuming and stepping either way, the circuit panel it draws on, and text it appends or
 * clears.
 */
package edu.mit.sketch.language.circuitTutor.reasoner;

import edu.mit.sketch.language.circuitTutor.gui.CircuitDrawPanel;

/** 
 * Interface for displays that show the reasoner's inference steps.
 */ 
public interface InferenceDisplayController 
{
	public double getDisplaySpeed();

	public void setDisplaySpeed(double millis);
	
	public void pause();
	public void resume();
	public void stepForward();
	public void stepBackward();
	
	public void setShapeDisplay(CircuitDrawPanel circuitPanel);
	
	public CircuitDrawPanel getShapeDisplay();
	
	public void addText(String text); 
	public void resetText();
 
}
