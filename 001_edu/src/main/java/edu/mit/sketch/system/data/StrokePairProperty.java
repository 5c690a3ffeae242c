package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

/**
 * A strokePairProperty calculates some aspect of the relation between two strokes.
 */
public interface StrokePairProperty
{

    /**
     * Takes two strokes and generates a double representing some
     * property of the relation between them.
     */
    public double calculate (StrokeData s1, StrokeData s2);

}
