package edu.mit.multimodal.alignment;

import edu.mit.multimodal.BindingList;
import edu.mit.multimodal.ReferentList;
import edu.mit.multimodal.SpeechList;

/**
 * Binds spoken references to gesture referents.
 */
public interface Aligner {
	/**
	 * Called once per transcript; AlignmentTester matches the result against the key with
	 * contains.
	 */
	public BindingList align(SpeechList s, ReferentList e);
}
