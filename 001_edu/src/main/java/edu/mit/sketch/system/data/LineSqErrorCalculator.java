package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

/**
 * Uses only the first stroke and ignores any others.
 */
public class LineSqErrorCalculator extends FeatureCalculator {
	/**
	 * Default constructor
	 */
	public LineSqErrorCalculator() {

	}

	/**
	 * Given a List of exactly one StrokeData objects, return the squared error
	 * when fitting to a line, divided by the stroke length.
	 */
	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke = (StrokeData) strokes.get(0);
		StrokeProperties sp = new StrokeProperties(stroke);
		// A stroke with zero length gives Infinity or NaN.
		return new Double(sp.sqErrorForLine() / sp.getLength());
	}
}
