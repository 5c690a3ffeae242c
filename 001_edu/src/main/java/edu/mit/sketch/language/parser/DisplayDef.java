package edu.mit.sketch.language.parser;

/**
 * One entry of the display section of a shape description, e.g. "color red hr" or
 * "originalStrokes"; ShapeDef.setDisplay carries it out on a drawn shape.
 */
public class DisplayDef extends CommandString {
	public DisplayDef(String text) {
		super(text);
	}

	/**
	 * The command starts empty; fill it with setCommand and addArg.
	 */
	public DisplayDef() {
	}
}
