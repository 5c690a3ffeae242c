/*
 * Measures how close two strokes come at their ends, as the smallest of the four distances between
 * the endpoints of each stroke's fitted line, and reports it under the name minEndDist. Only the
 * first two strokes of the list are read.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.toolkit.StrokeData;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * For any two strokes calculate min(end1->end1, end1->end2, end2->end1,
 * end2->end2).
 * 
 */
public class MinEndpointDistCalculator extends FeatureCalculator {
	protected Object calculateFeature(List strokes) {
		StrokeData stroke1 = (StrokeData) strokes.get(0);
		StrokeData stroke2 = (StrokeData) strokes.get(1);
		
		StrokeProperties sp1 = new StrokeProperties(stroke1);
		StrokeProperties sp2 = new StrokeProperties(stroke2);
		
		// The endpoints come from each stroke's fitted line, not from its raw first and last
		// points.
		Line l1 = sp1.getLineForStroke();
		Line l2 = sp2.getLineForStroke();
		
		Point2D l1p1 = l1.getP1();
		Point2D l2p1 = l2.getP1();
		
		Point2D l1p2 = l1.getP2();
		Point2D l2p2 = l2.getP2();
		
		// For example, distances 5, 2, 7 and 3 leave 2.
		double mindist = l1p1.distance(l2p1);
		double nextdist = l1p1.distance(l2p2);
		
		if (mindist > nextdist) {
			mindist = nextdist;
		}
		
		nextdist = l1p2.distance(l2p1);
		if (mindist > nextdist) {
			mindist = nextdist;
		}

		nextdist = l1p2.distance(l2p2);
		if (mindist > nextdist) {
			mindist = nextdist;
		}
		
		return new Double(mindist);
	}

	public String getVariableName() {
		return "minEndDist";
	}
}
