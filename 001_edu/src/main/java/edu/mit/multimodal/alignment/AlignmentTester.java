package edu.mit.multimodal.alignment;

import edu.mit.multimodal.Binding;
import edu.mit.multimodal.BindingList;
import edu.mit.multimodal.TranscriptAnalyzer;
import edu.mit.util.stats.Results;

import weka.core.Utils;

/**
 * Scores an aligner against the bindings coded in transcripts. A found binding is a true positive
 * when the key holds an equal one (same speech and referent); key bindings never found are false
 * negatives. Counts are pooled over all transcripts.
 */
public class AlignmentTester {

	/**
	 * Recall, precision and F-measure are printed to three decimals.
	 */
	public static class EvaluationResults extends Results {
		public String toString() {
			return "Rec: " + Utils.doubleToString(recall(), 3) + " Prec: "
				+ Utils.doubleToString(precision(), 3) + " F-M: " + Utils.doubleToString(fMeasure(), 3)
				+ " (" + true_positives + " right, " + false_positives + " wrong, " + false_negatives + " missed)";
		}
	}

	/**
	 * With no transcripts every count stays zero.
	 */
	public static EvaluationResults evaluate(Aligner aligner, TranscriptAnalyzer[] transcripts, boolean verbose) {
		EvaluationResults output = new EvaluationResults();
		for (int t = 0; t < transcripts.length; t++) {
			TranscriptAnalyzer ta = transcripts[t];
			BindingList key = ta.getBindings();
			BindingList found = aligner.align(ta.getUtterances(), ta.getReferents());
			if (verbose) {
				System.out.println(ta.getFileName());
			}
			for (int i = 0; i < found.size(); i++) {
				Binding b = found.getBinding(i);
				// A found binding listed twice counts twice, as two right or two wrong.
				if (key.contains(b)) {
					output.true_positives++;
				} else {
					output.false_positives++;
				}
				if (verbose) {
					System.out.print(key.contains(b) ? "  right: " : "  wrong: ");
					b.print();
				}
			}
			// Each key binding absent from found is one miss, once per time it appears in the key.
			for (int i = 0; i < key.size(); i++) {
				if (!found.contains(key.getBinding(i))) {
					output.false_negatives++;
					if (verbose) {
						System.out.print("  missed: ");
						key.getBinding(i).print();
					}
				}
			}
		}
		if (verbose) {
			System.out.println(output);
		}
		return output;
	}
}
