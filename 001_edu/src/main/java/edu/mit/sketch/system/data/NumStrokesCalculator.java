package edu.mit.sketch.system.data;

import java.util.List;

/**
 * Count the number of strokes in the set
 * 
 */
public class NumStrokesCalculator extends FeatureCalculator {
	/* (non-Javadoc)
	 * @see edu.mit.sketch.system.data.FeatureCalculator#calculateFeature(java.util.List)
	 */
	protected Object calculateFeature(List strokes) {
		// Returned as a Double like the other numeric features. An empty set gives 0.0.
		return new Double(strokes.size());
	}

	/* (non-Javadoc)
	 * @see edu.mit.sketch.system.data.FeatureCalculator#getVariableName()
	 */
	public String getVariableName() {
		return "numStrokes";
	}

}
