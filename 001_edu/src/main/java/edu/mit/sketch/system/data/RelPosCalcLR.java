/*
 * Computes the horizontal gap between the bounding-box centers of the first two strokes in the
 * list.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class RelPosCalcLR extends FeatureCalculator {
    protected Object calculateFeature (List strokes) {
        StrokeData s1 = (StrokeData)strokes.get(0);
        StrokeData s2 = (StrokeData)strokes.get(1);
        StrokeProperties sp1 = new StrokeProperties(s1);
        StrokeProperties sp2 = new StrokeProperties(s2);
        Point p1 = sp1.getPointForStroke();
        Point p2 = sp2.getPointForStroke();
        // The centers are already truncated to ints, so centers at x 40 and 25 give 15 whichever
        // stroke comes first.
        double dif = Math.abs(p1.getX() - p2.getX());
        return new Double(dif);
    }

    public String toString() {
        return "OrientationCalculator";
    }

}
