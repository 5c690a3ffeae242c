/*
 * Fits a line to each of the first two strokes. It returns the smallest distance between any
 * endpoint of one line and any endpoint of the other, scaled by the mean of the two line lengths.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.toolkit.StrokeData;

import java.awt.geom.Point2D;
import java.util.List;

public class LineConnectCalculator extends FeatureCalculator {

	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke1 = (StrokeData) strokes.get(0);
		StrokeData stroke2 = (StrokeData) strokes.get(1);
		
		StrokeProperties sp1 = new StrokeProperties(stroke1);
		StrokeProperties sp2 = new StrokeProperties(stroke2);
		
		Line l1 = sp1.getLineForStroke();
		Line l2 = sp2.getLineForStroke();
		
		Point2D l1p1 = l1.getP1();
		Point2D l2p1 = l2.getP1();
		Point2D l1p2 = l1.getP2();
		Point2D l2p2 = l2.getP2();
		double nextdist;
		double mindist = l1p1.distance(l2p1);
		if (mindist > (nextdist = l1p1.distance(l2p2))) mindist = nextdist;
		if (mindist > (nextdist = l1p2.distance(l2p1))) mindist = nextdist;
		if (mindist > (nextdist = l1p2.distance(l2p2))) mindist = nextdist;

		// Dividing twice the gap by the summed lengths is the same as dividing by their mean; for
		// example, a gap of 5 with lengths 10 and 30 gives 10/40 = 0.25.
		mindist = 2.0*mindist  / (l1.length()+l2.length());

		return new Double(mindist);

	}

}
