/*
 * Measures how different the lengths of the first two strokes are, as 1 minus shorter/longer.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class RelLenCalculator extends FeatureCalculator {
    protected Object calculateFeature (List strokes) {
        StrokeData s1 = (StrokeData)strokes.get(0);
        StrokeData s2 = (StrokeData)strokes.get(1);
        StrokeProperties sp1 = new StrokeProperties(s1);
        StrokeProperties sp2 = new StrokeProperties(s2);
        double small = sp1.getLength();
        double large = sp2.getLength();
        // Swapping makes the ratio at most 1 whatever the stroke order. For example, lengths 120
        // and 30 give 1 - 30/120 = 0.75, and equal lengths give 0.
        if (small > large) {
            double temp = small;
            small = large;
            large = temp;
        }
        return new Double(1.0 - small/large);
    }
}
