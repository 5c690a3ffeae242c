/*
 * Yields the pause lengths that the stroke set's getDelays reports, under the variable name
 * "pauseLen".
 */
package edu.mit.sketch.system.data;

public class PauseCalculator extends FeatureCalculator {

    protected Object calculateFeature (StrokeSet strokes) {
        return strokes.getDelays();
    }

    public String toString() {
        return "PauseCalculator";
    }

    public String getVariableName () {
        return "pauseLen";
    }

}
