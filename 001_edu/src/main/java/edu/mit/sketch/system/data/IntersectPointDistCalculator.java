/*
 * Returns the ratio of the shorter to the longer total path length of two strokes, read from each
 * stroke's last accumulated-length entry. It is a standalone class, not a FeatureCalculator.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class IntersectPointDistCalculator {
	protected Double IntersectPointDistFeature(List strokes) {
		StrokeData s1 = (StrokeData) strokes.get(0);
		StrokeData s2 = (StrokeData) strokes.get(1);
		
		double small = s1.accumulated_length[s1.vertices.length-1];
		double large = s2.accumulated_length[s2.vertices.length-1];
		
		if (small > large) {
			double temp = small;
			small = large;
			large = temp;
		}
		
		return new Double(small/large);
	}
}
