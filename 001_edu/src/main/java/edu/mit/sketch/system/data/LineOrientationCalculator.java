/*
 * Classifies the first stroke and takes its line approximation. It prints the raw angle and
 * returns the line's angle in degrees, folded into the range 0 to 180.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.toolkit.SimpleClassifier2;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class LineOrientationCalculator extends FeatureCalculator {

	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke = (StrokeData) strokes.get(0);
		SimpleClassifier2 c = new SimpleClassifier2(stroke);
		c.classify();
		Line l = c.getLineApproximation();
		double angle = Math.toDegrees(l.getCartesianAngle());
		System.out.println("The angle of this line is "+angle);
		// For example, -30 becomes 330 here and then 150 on the next line.
		if (angle < 0) angle = angle + 360;
		if (angle > 180) angle = angle - 180;
		return new Double(angle);
	}

}
