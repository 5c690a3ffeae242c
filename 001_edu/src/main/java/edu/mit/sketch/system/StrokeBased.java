package edu.mit.sketch.system;

import java.util.Collection;

/**
 * Defines generic interface for any item contain strokes.
 * 
 */

public interface StrokeBased {

	/**
	 * Returns the stroke(s) for the item.
	 */
	public Collection getStrokes();


}
