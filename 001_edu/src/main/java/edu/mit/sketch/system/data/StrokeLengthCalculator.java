/*
 * Gives one polygon length per stroke, in input order, under "strokeLength".
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokeLengthCalculator extends FeatureCalculator {
    
    protected Object calculateFeature(List strokes) {
        ArrayList result = new ArrayList(strokes.size());
        Iterator it = strokes.iterator();
        while (it.hasNext()) {
            StrokeData stroke = (StrokeData)it.next();
            // The length is measured along the stroke's data-point polygon. A list of three
            // strokes therefore gives three Doubles.
            result.add(new Double(stroke.getDataPoints().getPolygonLength()));
        }
        return result;
    }

    public String getVariableName () {
        return "strokeLength";
    }

}
