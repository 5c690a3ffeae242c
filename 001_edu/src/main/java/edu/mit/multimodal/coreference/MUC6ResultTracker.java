/*
 * Collects per-run scores for summary. Each combine call appends one recall, one precision and one
 * F-measure to three parallel vectors, so index i of each belongs to the same run. The recall,
 * precision and fMeasure methods return these as arrays, and toString reports each measure's mean
 * and standard deviation.
 */
package edu.mit.multimodal.coreference;

import java.util.Vector;

import weka.core.Utils;

/**
 * Keeps the recall, precision and F-measure of each combined MUC6Results, in the order combine
 * was called, and prints their means and standard deviations.
 */
public class MUC6ResultTracker {
    /**
     * Each vector holds Double values in call order and only ever grows.
     */
    Vector recs, precs, fms;

    public MUC6ResultTracker() {
	recs = new Vector();
	precs = new Vector();
	fms = new Vector();
    }

    public void combine(MUC6Results r) {
	recs.add(Double.valueOf(r.recall()));
	precs.add(Double.valueOf(r.precision()));
	fms.add(Double.valueOf(r.fMeasure()));
    }

    public double[] recall() {
	return makeDoubleArray(recs);
    }
    public double[] precision() {
	return makeDoubleArray(precs);
    }
    public double[] fMeasure() {
	return makeDoubleArray(fms);
    }

    /**
     * Unboxes into a new array, so callers can change the result without touching the tracker.
     */
    protected double [] makeDoubleArray(Vector v) {
	double [] output = new double[v.size()];
	for (int i=0; i < v.size(); i++) {
	    output[i] = ((Double) v.elementAt(i)).doubleValue();
	}
	return output;
    }

    /**
     * Recalls 0.5 and 0.7 give a mean of 0.600. The spread is the square root of Utils.variance,
     * printed to six places.
     */
    protected String getString(Vector v) {
	double [] data = makeDoubleArray(v);
	return Utils.doubleToString(Utils.mean(data), 3) + " (" +
	    Utils.doubleToString(Math.sqrt(Utils.variance(data)), 6) + ")";
    }

    public String toString() {
	return "Rec:\t" + getString(recs) + "\n" +
	    "Prec:\t" + getString(precs) + "\n" +
	    "F-M:\t" + getString(fms);
    }
}
