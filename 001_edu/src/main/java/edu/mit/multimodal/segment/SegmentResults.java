/*
 * Adds segmentation error rates to the classification counts inherited from Results. Rates are
 * computed on demand from the counts, combine pools counts from two results, and score maps a
 * numeric code to a value where larger is better so callers can compare settings.
 */
package edu.mit.multimodal.segment;

import edu.mit.util.stats.Results;

import weka.core.Utils;

public class SegmentResults extends Results {
    double true_segments;
    double false_segments;
    
    public SegmentResults() {
    }
    
    public double segmentErrorRate() {
	// With 8 true and 2 false segments this gives 0.2; with both zero it is NaN.
	return false_segments / (true_segments + false_segments);
    }
    public double slotErrorRate() {
	// Both terms share the denominator true_positives + false_negatives; with TP 8, FN 2, FP 1,
	// insertion is 0.1, deletion 0.2 and the slot error rate 0.3.
	return insertion() + deletion();
    }
    public double insertion() {
	return false_positives / ((double) true_positives + false_negatives);
    }
    public double deletion() {
	return false_negatives / ((double) true_positives + false_negatives);
    }

    public SegmentResults combine(SegmentResults r) {
	// Returns a new object and leaves both inputs unchanged; rates of the result come from pooled
	// counts, not averages of the two rates.
	SegmentResults output = new SegmentResults();
	output.true_positives = true_positives + r.true_positives;
	output.true_negatives = true_negatives + r.true_negatives;
	output.false_positives = false_positives + r.false_positives;
	output.false_negatives = false_negatives + r.false_negatives;
	output.true_segments = true_segments + r.true_segments;
	output.false_segments = false_segments + r.false_segments;
	return output;
    }

    public static String headerString() {
	return "Ins\tDel\tSlER\tSgER";
    }
    public String numberString() {
	// Column order matches headerString.
	return Utils.doubleToString(insertion(), 2) + "\t" +
	    Utils.doubleToString(deletion(), 2) + "\t" + 
	    Utils.doubleToString(slotErrorRate(), 2) + "\t" + 
	    Utils.doubleToString(segmentErrorRate(), 2);
    }
    public String toString() {
	return "Acc: " + Utils.doubleToString(accuracy(), 3) + " " +
	    "Rec: " + Utils.doubleToString(recall(), 3) + " " +
	    "Prec: " + Utils.doubleToString(precision(), 3) + " " +
	    "F-M: " + Utils.doubleToString(fMeasure(), 3) + " " +
	    "FA: " + Utils.doubleToString(falseAlarm(), 3) + " " +
	    "SegER: " + Utils.doubleToString(segmentErrorRate(), 3) + " " +
	    "SlotER: " + Utils.doubleToString(slotErrorRate(), 3);
    }

    public static final int SLER = 3;
    public static final int SGER = 4;

    /**
     * Higher scores are better; error rates are therefore negated.
     */
    public double score(int desiderata) {
	// Codes 1 and 2 select accuracy and F-measure; any code other than 1 to 4 scores 0.
	if (desiderata == 1) {
	    return accuracy();
	}else if (desiderata == 2) {
	    return fMeasure();
	}else if (desiderata == SLER) {
	    return 0 - slotErrorRate();
	}else if (desiderata == SGER) {
	    return 0 - segmentErrorRate();
	}
	return 0;
    }
}
