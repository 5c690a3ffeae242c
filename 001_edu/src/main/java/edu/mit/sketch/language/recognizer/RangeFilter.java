package edu.mit.sketch.language.recognizer;

import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;

/**
 * A filter that finds the shapes whose key lies within range of a value.
 */
public interface RangeFilter {
	/**
	 * The shapes (subshapes for a dotted name) whose key lies within value ± range.
	 */
	ArrayList<DrawnShape> getShapesRange(String name, double value, double range);
}
