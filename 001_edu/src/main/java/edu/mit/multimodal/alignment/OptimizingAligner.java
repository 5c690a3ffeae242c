/*
 * Finds bindings between each "this" or "here" word and gesture referents, scoring a pair by how
 * far apart they are in time and an unbound item by its gesture type and phase. align() builds the
 * result greedily: it fills a pair-penalty table once and then adds the pair with the largest gain
 * until no pair gains more than MIN_DELTA. exhaustiveAlign() instead fills a range table over
 * every speech/referent pair. The public weights are shared by both paths, and setParameters()
 * lets ParameterEvolver tune eleven of them before evaluate() scores the aligner on the
 * transcripts given to the constructor.
 */
package edu.mit.multimodal.alignment;

import edu.mit.multimodal.Binding;
import edu.mit.multimodal.BindingList;
import edu.mit.multimodal.Gesture;
import edu.mit.multimodal.MultiTranscript;
import edu.mit.multimodal.Referent;
import edu.mit.multimodal.ReferentList;
import edu.mit.multimodal.SpeechList;
import edu.mit.multimodal.TranscriptAnalyzer;

import java.io.File;

/**
 * OptimizingAligner
 *
 * Greedily aligns "this"/"here" references with referents.
 * Each step adds the binding with the largest gain, where the
 * gain is the penalty avoided for leaving the reference and the
 * referent unassigned minus the time gap penalty of the binding.
 * Steps repeat until no binding adds more than MIN_DELTA.
 *
 */
public class OptimizingAligner implements Aligner {
	/**
	 * A binding must add this much fitness to count
	 */
	private double           MIN_DELTA;
	/**
	 * When true, align() hands the whole job to exhaustiveAlign() and skips the greedy search.
	 */
	public boolean exhaustive = false;
	protected SpeechList           speech;
	protected ReferentList         referents;
	protected FastBindingList      bindings;
    
    public double unassigned_reference_penalty = 50.0;
	public double time_gap_penalty = 0.010;
	public double deictic_penalty = 15;
    public double tracing_penalty = 13;
    public double trajectory_penalty = 9;
    public double iconic_penalty = 5;
    public double metaphoric_penalty = 1;
    public double beat_penalty = 2;
    public double hold_multiplier = 0.5;
    public double phrase_multiplier = 1.0;
    public double stroke_multiplier = 1.0;
    public double prepare_multiplier = 0.05;
    public double retract_multiplier = 0.010;
    public double wrong_order_multiplier = 30.0;
    public double non_overlap_multiplier = 5.0;

	TranscriptAnalyzer[] transcripts;

	/**
	 * Used for optimizing alignment
	 */
	double[][] penalty_table;
	/**
	 * Per-word and per-referent flags; a true flag means that item still earns its unassigned
	 * penalty as gain if it gets bound.
	 */
	boolean[] unassigned_references;
	boolean[] unassigned_referents;

	public OptimizingAligner(TranscriptAnalyzer[] ta) {
		transcripts = ta;
	}
	
	public BindingList align(SpeechList s, ReferentList e) {
		if (exhaustive)
			return exhaustiveAlign(s, e);		
		SpeechList this_words = s.findWord("this");
		SpeechList here_words = s.findWord("here");
		speech = this_words.combine(here_words);
		referents = e;
		bindings = new FastBindingList(s, e);
		// Reset state left over from a previous alignment
		penalty_table = null;
		unassigned_references = null;
		unassigned_referents = null;
		while (improve());
		return bindings;
	}

	/* Dynamic programming over ranges of candidate bindings:
	 * members[row][col] holds the best list built from the
	 * bindings row..col, so the result is at the top right.
	 *
	 */
	public FastBindingList exhaustiveAlign(SpeechList s, ReferentList e) {		
		SpeechList this_words = s.findWord("this");
		SpeechList here_words = s.findWord("here");
		speech = this_words.combine(here_words);
		referents = e;
		// Candidates are numbered i * referents.size() + j, so with 2 words and 3 referents there
		// are 6 candidates and word 1 with referent 2 is index 5.
		int table_dim = speech.size() * referents.size();
		double[][] table = new double[table_dim][table_dim];
		FastBindingList[][] members = new FastBindingList[table_dim][table_dim];
		Binding[] all_bindings = new Binding[table_dim];
		for (int i = 0; i < speech.size(); i++) {
			for (int j = 0; j < referents.size(); j ++ )
				all_bindings[i * referents.size() + j] = new Binding(referents.getReferent(j), speech.getSpeech(i));
		}
		for (int adder = 0; adder < table_dim; adder ++) {
			for (int row = 0; row < table_dim - adder; row ++) {
				int col = row + adder;
				// Ranges holding a single binding
				if (adder == 0) {
					members[row][col] = new FastBindingList(s, e);
					// A lone candidate is kept only if the unassigned penalties it removes
					// outweigh its time penalty.
					double score = unassigned_reference_penalty + penalizeUnassigned(all_bindings[row].getReferent()) - evaluate(all_bindings[row]);
					if (score > 0) {
						members[row][col].addBinding(all_bindings[row]);
						table[row][col] = members[row][col].evaluate(this);
					}
					else table[row][col] = 0;
				}
				else {
					// Add in the new one
					double score1 = members[row][col - 1].evaluateWithBinding(all_bindings[col], this);
					// Extending the best list for row..col-1 with candidate col must beat both
					// overlapping sub-ranges to be chosen.
					if (score1 > table[row][col - 1] && 
						score1 > table[row + 1][col]) {
						table[row][col] = score1;
						// The list is cloned before adding so the smaller range's entry stays
						// unchanged for later cells.
						members[row][col] = (FastBindingList) members[row][col - 1].clone();
						members[row][col].addBinding(all_bindings[col]);
					}
					else {
						// Otherwise keep the better of the two sub-ranges
						if (table[row][col - 1] > table[row + 1][col]) {
							table[row][col] = table[row][col - 1];
							members[row][col] = (FastBindingList) members[row][col - 1].clone();
						}
						else {
							table[row][col] = table[row + 1][col];
							members[row][col] = (FastBindingList) members[row + 1][col].clone();
						}
					}
				}
			}
		}
		FastBindingList output = members[0][table_dim - 1];
		for (int i = 0; i < output.size(); i++)
			output.getBinding(i).print();
		return members[0][table_dim - 1];
	}

	/**
	 * Search for the best improvement possible.  If found,
	 * add it to the bindings list.
	 * 
	 * @return true if fitness improves, false otherwise
	 */
	public boolean improve () {
		Binding best = findBestBinding();
		if (best == null)
			return false;
		bindings.addBinding(best);
		return true;
	}

	/**
	 * Find the highest-fitness binding possible.
	 *
	 * @return the best binding, or null if none adds more than MIN_DELTA
	 */
	public Binding findBestBinding () {
		if (penalty_table == null) {
			// Rows are the found words and columns the referents; each cell holds evaluate() for
			// that pair.
			penalty_table = new double[speech.size()][referents.size()];
			unassigned_referents = new boolean[referents.size()];
			unassigned_references = new boolean[speech.size()];
			for (int i = 0; i < speech.size(); i++) {
				for (int j = 0; j < referents.size(); j ++ ) {
					double p_val = evaluate(new Binding(referents.getReferent(j),speech.getSpeech(i)));
					penalty_table[i][j] = p_val;
				}
			}
			for (int i = 0; i < unassigned_referents.length; i++)
				unassigned_referents[i] = true;
			for (int i = 0; i < unassigned_references.length; i++)
				unassigned_references[i] = true;
		}
		// Find the pair with the largest gain
		double p_best = MIN_DELTA;
		int best_referent = -1;
		int best_speech = -1;
		for (int i = 0; i < speech.size(); i++) {
			for (int j = 0; j < referents.size(); j ++ ) {
				// Gain starts as minus the pair's time penalty, then gets back the penalty of each
				// side that is still unbound. Example: an unbound word (50) with an unbound stroke
				// whose type penalty is 15, at a gap of 200, gains 50 + 15 - 0.010 * 200 = 63.
				double cur_penalty = -penalty_table[i][j];
				if (unassigned_references[i])
					cur_penalty += unassigned_reference_penalty;
				if (unassigned_referents[j]) {
					cur_penalty += penalizeUnassigned(referents.getReferent(j));
				}
				// The comparison is strict, so on a tie the first pair in row-major order wins,
				// and a gain equal to MIN_DELTA is rejected.
				if (cur_penalty > p_best) {
					p_best = cur_penalty;
					best_speech = i;
					best_referent = j;
				}
			}
		}
		if (best_speech != -1) {
			// The word and referent stop earning their unassigned penalties, but either can still
			// be bound again if another pair's remaining gain is large enough.
			unassigned_references[best_speech] = false;
			unassigned_referents[best_referent] = false;
			// Setting this cell to the largest double makes its gain hugely negative, so the same
			// pair is never chosen twice.
			penalty_table[best_speech][best_referent] = Double.MAX_VALUE;
			return new Binding(referents.getReferent(best_referent), speech.getSpeech(best_speech));
		}
		return null;
	}


	/**
	 * Set the tunable parameters from an optimizer vector.
	 *
	 */

	public void setParameters(double[] parameters) {
		// Takes exactly indices 0 to 10; a shorter array throws, and the metaphoric, beat, prepare
		// and retract weights keep their current values.
		unassigned_reference_penalty = parameters[0];
		time_gap_penalty = parameters[1];
		deictic_penalty = parameters[2];
        tracing_penalty = parameters[3];
        trajectory_penalty = parameters[4];
        iconic_penalty = parameters[5];
        hold_multiplier = parameters[6];
        phrase_multiplier = parameters[7];
        stroke_multiplier = parameters[8];
        wrong_order_multiplier = parameters[9];
        non_overlap_multiplier = parameters[10];
	}

	public double evaluate(Binding binding) {
		double output = 0;
		// Now, only the time gap distance applies.
		if (binding.getReferent().getMorpheme() == Gesture.kHold) {
			double pen1 = time_gap_penalty * non_overlap_multiplier;
			double pen2 = time_gap_penalty;
			double pen3 = time_gap_penalty * wrong_order_multiplier;
			double pen4 = time_gap_penalty * non_overlap_multiplier * wrong_order_multiplier;
			if (binding.getSpeech().start > binding.getReferent().stop)
				output += pen1 * (binding.getSpeech().start - binding.getReferent().stop);
			if (binding.getSpeech().stop > binding.getReferent().stop)
				output += pen2 * (binding.getSpeech().stop - binding.getReferent().stop);
			if (binding.getSpeech().start < binding.getReferent().start)
				output += pen3 * (-binding.getSpeech().start + binding.getReferent().start);
			if (binding.getSpeech().stop < binding.getReferent().start)
				output += pen4 * (-binding.getSpeech().stop + binding.getReferent().start);
		}
		else {
			output = time_gap_penalty * binding.getTimeGap();
			// A negative gap is flipped and scaled by wrong_order_multiplier, so a gap of -20
			// gives 0.010 * -20 * -30 = 6.0 instead of -0.2.
			if (output < 0)
				output *= -1.0 * wrong_order_multiplier;
		}
		return output;
	}

    public double penalizeUnassigned(Gesture g) {
        if (g.getGestureType() == 0) 
            return deictic_penalty;
        if (g.getGestureType() == 1)
            return tracing_penalty;
        if (g.getGestureType() == 2)
            return trajectory_penalty;
        if (g.getGestureType() == 3)
            return iconic_penalty;
        if (g.getGestureType() == 4)
            return metaphoric_penalty;
        if (g.getGestureType() == 5)
            return beat_penalty;
        // Gesture types other than 0 to 5 cost nothing when left unbound.
        return 0;
    }

	public double penalizeUnassigned(Referent r) {
		// The cast requires every referent passed in to be a Gesture, or a ClassCastException
		// follows.
		double penalty = penalizeUnassigned((Gesture) r);
		// Scales the type penalty by the referent's phase; a morpheme that matches no case leaves
		// it unscaled.
		switch (r.getMorpheme()) {
			case Gesture.kPrepare:
				penalty *= prepare_multiplier;
				break;
			case Gesture.kStroke:
				penalty *= stroke_multiplier;
				break;
			case Gesture.kHold:
				penalty *= hold_multiplier;
				break;
			case Gesture.kRetract:
				penalty *= retract_multiplier;
				break;
			case Referent.kPhrase:
				penalty *= phrase_multiplier;
		}		
		return penalty;
	}

	public AlignmentTester.EvaluationResults evaluate(boolean p_verbose) {
		return AlignmentTester.evaluate(this, transcripts, p_verbose);
	}

	public static void main(String[] argv) {
		boolean verbose = false;
		try {
		// argv[0] is the transcript directory; the ratio passed is 1.0 and the aligner is scored
		// on mt.training.
		MultiTranscript mt = new MultiTranscript(new File(argv[0]), 1.0);
		OptimizingAligner oa = new OptimizingAligner(mt.training);
		if (argv.length == 2) {
			if (argv[1].equals("-verbose")) {
				verbose = true;
			}
		}
		System.out.println(oa.evaluate(verbose).fMeasure());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
