/*
 * Computes one value per stroke, the average speed of each StrokeData in the list, kept in input
 * order and reported under the variable name strokeSpeed.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokeSpeedCalculator extends FeatureCalculator {

    @Override
    protected Object calculateFeature(List strokes) {
        // Sized to the stroke count, since each stroke adds exactly one Double.
        ArrayList result = new ArrayList(strokes.size());
        for (Iterator it=strokes.iterator(); it.hasNext(); ) {
            StrokeData stroke = (StrokeData) it.next();
            result.add(new Double(stroke.averageSpeed()));
        }
        return result;
    }

    @Override
    public String getVariableName() {
        return "strokeSpeed";
    }
}
