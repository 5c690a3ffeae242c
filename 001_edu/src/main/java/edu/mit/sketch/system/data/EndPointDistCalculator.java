package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

/**
 * Uses only the first stroke. A stroke with no vertices throws on index 0.
 */
public class EndPointDistCalculator extends FeatureCalculator {
	@Override
	public String toString() {
		return "EndPiontDistCalculator";
	}

	/**
	 * Given a List of exactly one StrokeData objects, return the distance between the
	 * endpoints of the stroke, divided by the number of vertices.
	 */
	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke = (StrokeData) strokes.get(0);
		Vertex p1 = stroke.vertices[0];
		Vertex p2 = stroke.vertices[stroke.vertices.length-1];
		double dist = p1.distance(p2);
		// For example, endpoints 30 apart with 10 vertices give 3.0.
		return new Double(dist / stroke.vertices.length);
	}
}
