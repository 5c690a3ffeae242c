/*
 * Checks that covariance training on features with no finite values throws IllegalStateException,
 * rather than failing some other way.
 */
package edu.jalvadex.bpaulson.linclassifier;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExampleSetTest
{
    /** An example whose features are these values. */
    static Classifiable example(Double... features)
    {
        // Features are fixed up front, so calculateFeatures does nothing and compareFeatures
        // always returns 0.
        return new Classifiable() {
            public void calculateFeatures() {}
            public List<Double> getFeatures() { return List.of(features); }
            public int numFeatures() { return features.length; }
            public double compareFeatures(Classifiable d) { return 0; }
        };
    }

    @Test
    void aFeatureWithNoFiniteValueFailsTheTrainingNotTheProgram()
    {
        ExampleSet set = new ExampleSet();
        set.add(example(1.0, Double.NaN));
        set.add(example(2.0, Double.POSITIVE_INFINITY));
        // Feature vectors have to exist before the covariance matrix is computed. The second
        // feature here holds only NaN and infinity.
        set.calculateFeatureVectors();
        assertThrows(IllegalStateException.class, set::computeCovarianceMatrix);
    }
}
