/*
 * For each consecutive pair of strokes in list order, records under "endpointDist" the distance
 * from the end of one stroke to the start of the next.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokeEndpointSpacingCalculator extends FeatureCalculator {
    protected Object calculateFeature (List strokes) {
        List space = new ArrayList();
        StrokeData stroke1, stroke2;
        Iterator it = strokes.iterator();
        stroke1 = null;
        // The first stroke is read before the loop, so n strokes give n-1 distances. A single
        // stroke gives an empty list.
        stroke2 = (StrokeData)it.next();
        Point endOf1, startOf2;
        while(it.hasNext()) {
            stroke1 = stroke2;
            stroke2 = (StrokeData)it.next();
            // Only the last vertex of the earlier stroke and the first vertex of the later one are
            // compared.
            endOf1 = stroke1.vertices[stroke1.vertices.length - 1];
            startOf2 = stroke2.vertices[0];
            space.add(new Double(endOf1.distance(startOf2)));
        }
        return space;
    }

    public String getVariableName () {
        return "endpointDist";
    }

}
