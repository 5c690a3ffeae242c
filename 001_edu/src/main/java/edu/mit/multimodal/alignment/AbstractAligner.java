package edu.mit.multimodal.alignment;

import edu.mit.multimodal.MultiTranscript;

import java.io.File;

/**
 * An aligner that can score itself on every transcript of a directory.
 */
public abstract class AbstractAligner implements Aligner {

	/**
	 * Aligns every .xml transcript in dir against its hand-coded bindings and prints the pooled
	 * scores.
	 */
	public AlignmentTester.EvaluationResults evaluate(String dir) {
		MultiTranscript mt = new MultiTranscript(new File(dir), 1.0);
		// Only mt.training is scored, with verbose off, so just the pooled line is printed.
		AlignmentTester.EvaluationResults results = AlignmentTester.evaluate(this, mt.training, false);
		System.out.println(results);
		return results;
	}
}
