package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

/**
 * The first stroke is read as an ellipse and the second as a line.
 */
public class ELTangentCalc extends FeatureCalculator {

	@Override
	protected Object calculateFeature(List strokes) {
		StrokeData stroke1 = (StrokeData) strokes.get(0);
		StrokeData stroke2 = (StrokeData) strokes.get(1);

		// the  ellipse should be tangent to the end of the line
		Ellipse e = stroke1.getEllipse();
		// grab the center and radius between that center and the line
		Point center = e.center();
		StrokeProperties sp2 = new StrokeProperties(stroke2);
		Line l = sp2.getLineForStroke();
		
		// the distance between the line and the center of the ellipse
		double dist = l.ptSegDist(center);
		// angle at which I need to decrement the radius to get dx and dy
		double a_rad = Math.atan2(l.getP1().getX()-l.getP2().getX(), l.getP1().getY()-l.getP2().getY());
		// find dx and dy using the angles
		int dx = (int)(e.width/2.0*Math.cos(a_rad));
		int dy = (int)(e.height/2.0*Math.sin(a_rad));
		// what the distance would be to the point of tangency
		double dist2 = Math.sqrt(dx*dx+dy*dy);
		
		// get the difference
		double diff = Math.abs(dist-dist2);
		// If dist2 is 0, this divides by zero and gives Infinity or NaN.
		return new Double(diff/dist2);
	}
}
