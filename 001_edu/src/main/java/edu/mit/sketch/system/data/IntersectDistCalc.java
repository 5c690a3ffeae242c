/*
 * Fits a line to each of the first two strokes and finds where the two lines intersect. For each
 * line it measures the distance from its midpoint to that point, divided by the line's length, and
 * sums the two values. The result is capped at 100.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.GeometricComputationException;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class IntersectDistCalc extends FeatureCalculator {

	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke1 = (StrokeData) strokes.get(0);
		StrokeData stroke2 = (StrokeData) strokes.get(1);
		
		StrokeProperties sp1 = new StrokeProperties(stroke1);
		StrokeProperties sp2 = new StrokeProperties(stroke2);
		
		Line l1 = sp1.getLineForStroke();
		Line l2 = sp2.getLineForStroke();
		Point intersect = null;
		double dist = 0.0;
		try {
			intersect = l1.getIntersection(l2);
		} catch (GeometricComputationException e) {
			// Uses 100.0, the same value as the cap applied below, when no intersection can be
			// computed.
			return new Double(100.0);
		}
		
		// For example, an intersection 5 from the midpoint of a length-10 line and at the other
		// line's midpoint gives 0.5.
		dist = l1.getMidpoint().distance(intersect)/l1.length() + l2.getMidpoint().distance(intersect)/l2.length();
		if (dist > 100.0) dist = 100.0;

		return new Double(dist);
	}
}
