/*
 * Yields the stroke set's name under the variable name "imageName".
 */
package edu.mit.sketch.system.data;

public class SetNameCalculator extends FeatureCalculator {
    protected Object calculateFeature (StrokeSet strokes) {
        return strokes.getName();
    }

    public String getVariableName () {
        return "imageName";
    }

}
