/*
 * Takes the ellipse fit of each of the first two strokes and builds the line and the angle through
 * their two centers; the value returned as the feature is null.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class EETangentCalc extends FeatureCalculator {

	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke1 = (StrokeData) strokes.get(0);
		StrokeData stroke2 = (StrokeData) strokes.get(1);

		Ellipse e1 = stroke1.getEllipse();
		Point c1 = e1.center();
		Ellipse e2 = stroke2.getEllipse();
		Point c2 = e2.center();
		
		Line l = new Line(c1.x, c1.y, c2.x, c2.y);
		
		double dx = c1.x-c2.x;
		double dy = c1.y-c2.y;
		// angle of the line through the two centers
		double align = Math.atan2(dy, dx);

		return null;
	}
}
