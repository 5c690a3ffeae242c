package edu.mit.util.stats;

/**
 * Counts of a binary decision against a key (true/false positives and negatives) and the usual
 * rates computed from them. Rates with an empty denominator are NaN.
 */
public class Results {
	public int true_positives;
	public int true_negatives;
	public int false_positives;
	public int false_negatives;

	public double accuracy() {
		// The cast makes this a floating-point division, so when all counts are zero the result is
		// NaN rather than an exception.
		return (double) (true_positives + true_negatives)
			/ (true_positives + true_negatives + false_positives + false_negatives);
	}

	public double recall() {
		return (double) true_positives / (true_positives + false_negatives);
	}

	public double precision() {
		return (double) true_positives / (true_positives + false_positives);
	}

	public double fMeasure() {
		// The harmonic mean of recall and precision. For example, recall 0.5 and precision 1 give
		// 0.667.
		return 2 * recall() * precision() / (recall() + precision());
	}

	/** Fraction of the negatives that were called positive. */
	public double falseAlarm() {
		return (double) false_positives / (false_positives + true_negatives);
	}
}
