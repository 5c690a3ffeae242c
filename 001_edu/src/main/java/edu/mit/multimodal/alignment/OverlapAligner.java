package edu.mit.multimodal.alignment;

import edu.mit.multimodal.Binding;
import edu.mit.multimodal.BindingList;
import edu.mit.multimodal.Referent;
import edu.mit.multimodal.ReferentList;
import edu.mit.multimodal.Speech;
import edu.mit.multimodal.SpeechList;

/**
 *
 * The simplest algorithm you could think of.  Linear search
 * binding each reference to every referent it overlaps,
 * ignoring gesture types completely.
 */
public class OverlapAligner extends AbstractAligner {
	int early_speech = 0;
	@Override
	public BindingList align(SpeechList s, ReferentList e) {
		SpeechList this_words = s.findWord("this");
		SpeechList here_words = s.findWord("here");
		SpeechList references = this_words.combine(here_words);
		// Go through each Speech, link it to every Referent it overlaps
		BindingList toreturn = new BindingList();
		// Null events are only reported; getReferent on the same index below is still called.
		for (int i = 0; i < e.size(); i++) {
			if (e.getEvent(i) == null)
				System.out.println("Event " + i + " is null");
		}
		for (int i = 0; i < references.size(); i ++ ) {
			Speech current = references.getSpeech(i);
			int closest_distance = Integer.MAX_VALUE;
			int closest_index = -1;
			for (int j = 0; j < e.size(); j++) {
				Referent cur_ref = e.getReferent(j);
				// Strict comparisons: speech starting exactly at a referent's start or stop, or
				// touching it only at an edge, is not bound.
				if (		((current.start > cur_ref.start && current.start < cur_ref.stop) ||
							(current.start < cur_ref.start && current.stop  > cur_ref.start))) {
					// One reference may be bound to many referents, and a reference with no
					// overlap stays unbound.
					toreturn.addBinding(new Binding(cur_ref, current));
				}
			}
		}
		return toreturn;
	}
	public static void main(String[] argv) {
		OverlapAligner ca = new OverlapAligner();
		ca.evaluate(argv[0]);
		System.out.println(ca.early_speech);
	}
}
