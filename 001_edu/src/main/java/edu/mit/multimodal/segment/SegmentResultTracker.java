/*
 * Collects metric values from a series of SegmentResults, one entry per combine call, in five
 * parallel lists, and reports each metric as a plain array or as mean and standard deviation.
 * Values are snapshots taken when combine runs.
 */
package edu.mit.multimodal.segment;

import java.util.Vector;

import weka.core.Utils;

public class SegmentResultTracker {
    Vector sgers, slers, recs, precs, fas;
    
    public SegmentResultTracker() {
	slers = new Vector();
	sgers = new Vector();
	recs = new Vector();
	precs = new Vector();
	fas = new Vector();
    }

    public void combine(SegmentResults r) {
	// Each call appends exactly one value to each list, so all five arrays have the same length
	// and index i refers to the i-th combined result.
	slers.add(new Double(r.slotErrorRate()));
	sgers.add(new Double(r.segmentErrorRate()));
	recs.add(new Double(r.recall()));
	precs.add(new Double(r.precision()));
	fas.add(new Double(r.falseAlarm()));
    }
    
    public double[] slotErrorRate() {
	return makeDoubleArray(slers);
    }
    public double[] segmentErrorRate() {
	return makeDoubleArray(sgers);
    }
    public double[] recall() {
	return makeDoubleArray(recs);
    }
    public double[] precision() {
	return makeDoubleArray(precs);
    }
    public double[] falseAlarm() {
	return makeDoubleArray(fas);
    }

    protected double [] makeDoubleArray(Vector v) {
	double [] output = new double[v.size()];
	for (int i=0; i < v.size(); i++) {
	    output[i] = ((Double) v.elementAt(i)).doubleValue();
	}
	return output;
    }

    protected String getString(Vector v) {
	double [] data = makeDoubleArray(v);
	// The mean is printed to 3 decimals and the square root of Weka's variance to 6.
	return Utils.doubleToString(Utils.mean(data), 3) + " (" +
	    Utils.doubleToString(Math.sqrt(Utils.variance(data)), 6) + ")";
    }

    public String toString() {
	return "Rec:\t" + getString(recs) + "\n" +
	    "Prec:\t" + getString(precs) + "\n" +
	    "FA:\t" + getString(fas) + "\n" +
	    "SlER:\t" + getString(slers) + "\n" +
	    "SgER:\t" + getString(sgers);
    }

    public static void main(String [] argv) {
	// Prints Weka's variance of a fixed sample, as a check of the value getString uses.
	double [] data = new double[] {3, 3, 3, 6, 9, 9, 9};
	System.out.println(Utils.variance(data));
    }
}
