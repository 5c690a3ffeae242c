/*
 * Returns the total arc length of only the first stroke in the list.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class SizeCalculator extends FeatureCalculator {
    
    protected Object calculateFeature (List strokes) {
        StrokeData stroke = (StrokeData)strokes.get(0);
        // accumulated_length must be derived before its last entry, the full length, can be read.
        stroke.derive_accumulated_length();
        return new Double(stroke.accumulated_length[stroke.vertices.length-1]);
    }
    
}
