package edu.mit.multimodal.alignment;

import edu.mit.multimodal.Binding;
import edu.mit.multimodal.BindingList;
import edu.mit.multimodal.ReferentList;
import edu.mit.multimodal.SpeechList;

/**
 * A binding list that scores itself with an OptimizingAligner's penalties. The score is the
 * fitness gained over binding nothing: each reference and each referent that some binding covers
 * earns back its unassigned penalty once, and each binding costs its own penalty. The empty list
 * scores 0; higher is better.
 */
public class FastBindingList extends BindingList {
	protected SpeechList speech;
	protected ReferentList referents;

	public FastBindingList(SpeechList s, ReferentList e) {
		speech = s;
		referents = e;
	}

	public Object clone() {
		FastBindingList output = new FastBindingList(speech, referents);
		// Vector.clone is shallow: adding to the copy leaves this list alone, but the Binding
		// objects are shared.
		output.bindings = (java.util.Vector) bindings.clone();
		output.most_recent_id = most_recent_id;
		return output;
	}

	public double evaluate(OptimizingAligner aligner) {
		return evaluateWithBinding(null, aligner);
	}

	/**
	 * The score this list would have with extra added (null: as it is); the list is not changed.
	 */
	public double evaluateWithBinding(Binding extra, OptimizingAligner aligner) {
		int n = bindings.size() + (extra == null ? 0 : 1);
		double fitness = 0;
		for (int i = 0; i < n; i++) {
			// extra sits after all real bindings, so it only earns back penalties for a reference
			// or referent no real binding covers.
			Binding b = i < bindings.size() ? getBinding(i) : extra;
			fitness -= aligner.evaluate(b);
			boolean speech_seen = false, referent_seen = false;
			// Only earlier bindings are checked, so each reference and referent is earned back
			// once, by its first binding. E.g. two bindings on one referent: -c1 - c2 + 2 *
			// unassigned_reference_penalty + penalizeUnassigned(r).
			for (int j = 0; j < i; j++) {
				Binding earlier = j < bindings.size() ? getBinding(j) : extra;
				speech_seen |= earlier.getSpeech().equals(b.getSpeech());
				referent_seen |= earlier.getReferent().equals(b.getReferent());
			}
			if (!speech_seen) {
				fitness += aligner.unassigned_reference_penalty;
			}
			if (!referent_seen) {
				fitness += aligner.penalizeUnassigned(b.getReferent());
			}
		}
		return fitness;
	}
}
