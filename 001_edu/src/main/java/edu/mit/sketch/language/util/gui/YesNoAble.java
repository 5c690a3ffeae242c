package edu.mit.sketch.language.util.gui;

/**
 * Interface which allows a window to use the YesNoPanel
 */
public interface YesNoAble {
	/**
	 * This is called only after Yes or No has been chosen. The value is true for Yes.
	 */
	public void yesNoAnswer(boolean testPassed);
}
