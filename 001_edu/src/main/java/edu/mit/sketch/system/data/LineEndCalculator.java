/*
 * Approximates the first stroke by a polygon and returns the length of the shorter of its first
 * and last edges. If the polygon has two or fewer points, it returns 0.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.toolkit.SimpleClassifier2;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class LineEndCalculator extends FeatureCalculator {

	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke = (StrokeData) strokes.get(0);
		SimpleClassifier2 c = new SimpleClassifier2(stroke);
		Polygon p = c.getPolygonApproximation();
		// Three points are needed for the first and last edges to be separate edges.
		if (p.npoints > 2) {
			Line first = new Line(p.xpoints[0],p.ypoints[0],p.xpoints[1],p.ypoints[1]);
			Line last = new Line(p.xpoints[p.npoints-2],p.ypoints[p.npoints-2],p.xpoints[p.npoints-1],p.ypoints[p.npoints-1]);
			if (last.length() > first.length()) {
				return new Double(first.length());
			} else {
				return new Double(last.length());
			}
		} else {
			return new Double(0);
		}
	}
}
