/*
 * Bundles two values with a double. The int constructor boxes both ints as Integer objects, and
 * both it and the two-argument stroke constructor set the double to 0.0. Only the three-argument
 * constructor sets the property explicitly.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

/**
 * Just a simple class for hold 2 strokes/strings/integers/etc along with a double.
 */
class Pair 
{
    Object im_val1;
    Object im_val2;
    
    double im_property;

    public Pair (int i1, int i2) {
        this.im_val1 = new Integer(i1);
        this.im_val2 = new Integer(i2);
        this.im_property = 0.0;
    }

    public Pair (StrokeData v1, StrokeData v2) {
        this(v1, v2, 0.0);
    }

    public Pair (StrokeData v1, StrokeData v2, double property) {
        this.im_val1 = v1;
        this.im_val2 = v2;
        this.im_property = property;
    }

    public double getProperty() {
        return this.im_property;
    }

    public String toString() {
        return "pair: " + this.im_val1 + " " + this.im_val2 + ": " + this.im_property;
    }

}
