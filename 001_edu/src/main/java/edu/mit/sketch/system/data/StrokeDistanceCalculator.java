/*
 * For each consecutive pair of strokes in list order, records the smallest gap between them under
 * "strokeDist".
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokeDistanceCalculator extends FeatureCalculator {

    protected Object calculateFeature(List strokes) {
        List space = new ArrayList();
        StrokeData stroke1, stroke2;
        Iterator it = strokes.iterator();
        stroke1 = null;
        // Priming with the first stroke means n strokes give n-1 distances. For example, three
        // strokes give [d(s1,s2), d(s2,s3)], and a single stroke gives an empty list.
        stroke2 = (StrokeData) it.next();
        while (it.hasNext()) {
            stroke1 = stroke2;
            stroke2 = (StrokeData) it.next();
            space.add(new Double(getMinDistance(stroke1, stroke2)));
        }
        return space;
    }

    /**
     * For each vertex of s2, measures the distance to the point of s1's polygon at the index
     * closestNeighborIndex returns, and keeps the minimum. The result stays Double.MAX_VALUE if s2
     * has no vertices.
     */
    private double getMinDistance(StrokeData s1, StrokeData s2) {
        Polygon poly = s1.getDataPoints();
        double minDist = Double.MAX_VALUE;
        int index;
        double dist;

        for (int i = 0; i < s2.vertices.length; i++) {
            index = poly.closestNeighborIndex(s2.vertices[i]);
            dist = poly.pointAt(index).distance(s2.vertices[i]);
            if (dist < minDist) {
                minDist = dist;
            }
        }
        return minDist;
    }

    public String getVariableName () {
        return "strokeDist";
    }
}
