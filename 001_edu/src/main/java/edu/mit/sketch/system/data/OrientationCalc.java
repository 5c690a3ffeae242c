/*
 * Gives the first stroke's fitted-line direction in degrees, ignoring which way it was drawn;
 * later strokes are not read.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class OrientationCalc extends FeatureCalculator {

	protected Object calculateFeature(List strokes) {
		StrokeData s1;
		StrokeProperties sp1;
		Line l1;
		
		s1 = (StrokeData) strokes.get(0);
		sp1 = new StrokeProperties(s1);
		l1 = sp1.getLineForStroke();
		
		// Fold the angle into the range [0, 180] degrees
		double a = Math.toDegrees(l1.getAngle());
		// For example, -30 becomes 330 and then 150.
		if (a < 0) {
			a += 360;
		}
		if (a > 180) {
			a -= 180;
		}
		
		return new Double(a);
	}

	public String toString() {
		return "OrientationCalculator";
	}
}
