package edu.mit.multimodal.segment;

import java.io.File;

import weka.core.Instances;
import weka.core.Utils;

/**
 * A segmenter reads in segmentation transcripts and produces boundary hypotheses
 *
 */
public abstract class AbstractSegmenter {

		
	/**
	 * Fraction of the corpus held out as test data on each repeated random split; only read when
	 * num_iterations is not -1.
	 */
	double test_pct = .2;
	
	/**
	 * Index 0 is always the boundary threshold compared against posteriors in evaluate; subclasses
	 * replace this set with a larger one whose extra indices hold their own parameters.
	 */
	ParameterSet parameters = new ParameterSet(1);
		
	// Performance parameters
	boolean balanced_training;
	int num_internal_folds;
	int num_eval_folds;
	int num_iterations;
	int desiderata;

	// Corpus and resource tracking variables
	String seg_path;
	
	// Final Flags
	boolean show_fold_results;

	// ----------------------------------------
	// Class Variables
	// ----------------------------------------

	MultiSegmentTranscript corpus;

	// ----------------------------------------
	// Abstract methods
	// ----------------------------------------
	
	/**
	 * Returns the posteriors for a transcript
	 * @param p_transcript The transcript
	 * @return The posteriors
	 */
	public abstract double[] getPosteriors(SegmentationTranscript  p_transcript);

    /**
     * Create a classifier with the supplied training instances
     * @param p_training The training instances
     */
    public abstract void makeClassifier(SegmentationTranscript[] p_training);

	// ----------------------------------------
	// Guts (model building, evaluation)
	// ----------------------------------------
	
    /** 
     * Builds a model, choosing bias if necessary
     * @param p_corpus Training set
     */
    public void buildModel(SegmentationTranscript[] p_corpus) {
				
	// One summed tuning score per parameter setting, accumulated across all internal folds before
	// the best is picked.
	double[] total_results = new double[parameters.size()];
												
		// Tune parameters (if necessary)
		if (parameters.size() != 1) {
			// Each internal fold trains once and then scores every setting on the same model, so
			// only settings read at evaluation time, such as the threshold, vary here; settings
			// read inside makeClassifier keep whatever value is current when this loop runs.
			for (int i=0; i<num_internal_folds; i++) {
				
			    SegmentationTranscript[] training = MultiSegmentTranscript.getTrainingFold(p_corpus,i,num_internal_folds);
				SegmentationTranscript[] tuning = MultiSegmentTranscript.getTestFold(p_corpus,i,num_internal_folds);
							
				// Build the model
				makeClassifier(training);
									
				for(int j=0; j <parameters.size(); j++) {
					parameters.setParams(parameters.getSettings(j));
					double score = score(evaluate(tuning));
					total_results[j]+=score;
				}
			}
			
			// Strict greater-than keeps the earliest setting on ties. If every total is NaN,
			// best_index stays -1 and getSettings receives -1.
			double best_score = Double.NEGATIVE_INFINITY;
			int best_index = -1;
			for(int j=0; j<parameters.size(); j++) {
				if(total_results[j] > best_score) {
					best_score = total_results[j];
					best_index = j;
				}
			}
			// The winning setting stays active for the final fit below and for later evaluation of
			// the test fold.
			parameters.setParams(parameters.getSettings(best_index));				
		}
		// Build the model on all training examples
		makeClassifier(p_corpus);
    }

    public static String usageString() {
    	
    	return "";
    }

    /**
     * Run the appropriate evaluation procedure (i.e. - cross-validation or repeated random split)
     * @return the evaluation results
     */
    public SegmentResultTracker evaluate() {
	
    	// -1 is the sentinel for no repeated random splits; any other value, including 0, selects
    	// multiEval, and 0 iterations returns an empty tracker.
    	if(num_iterations != -1) {
    		return multiEval(corpus);
    	} else {
    		return crossValidate(corpus);
    	}
    }
    
    //------------------------------------------
    // Cross-validated evaluation
    //------------------------------------------

    /**
     * Run a cross-validation on the supplied data
     * @param p_corpus the data
     * @return the evaluation results
     */
    protected SegmentResultTracker crossValidate(MultiSegmentTranscript p_corpus) {
    	
		SegmentResultTracker results = new SegmentResultTracker();
	
		if (show_fold_results) {
		    System.out.print("Fold\t|\t");
		    for (int i=0; i<parameters.numParams(); i++) {
		    	System.out.print("p" + i + "\t");
		    }
		    System.out.println(SegmentResults.headerString());
		}
			    
		// Start by building a model on the given folds
		for (int fold=0; fold<p_corpus.getNumFolds(); fold++) {
	    
		    // Build a model and evaluate on test instances
		    buildModel(p_corpus.getTrainingFold(fold));
	
		    // Scores with the parameters left by buildModel, so the printed p0..pN columns show
		    // the setting chosen for this fold.
		    SegmentResults current = evaluate(p_corpus.getTestFold(fold));
	
		    if (show_fold_results) {
				System.out.print(" " + fold + "\t|\t");
				for(int j=0; j<parameters.numParams(); j++) {
					System.out.print(Utils.doubleToString(parameters.param(j),2) + "\t");
				}
				System.out.println(current.numberString());
		    }
	    
		    results.combine(current);
		}
	
		return results;	
    }

    /**
     * Repeated random-split evaluation: each iteration draws a fresh train/test split of test_pct,
     * so test sets may overlap between iterations.
     */
    protected SegmentResultTracker multiEval(MultiSegmentTranscript p_corpus) {
    	
		SegmentResultTracker results = new SegmentResultTracker();
	
		if (show_fold_results) {
		    System.out.print("Fold\t|\t");
		    for (int i=0; i<parameters.numParams(); i++) {
		    	System.out.print("p" + i + "\t");
		    }
		    System.out.println(SegmentResults.headerString());
		}
			    
		// Start by building a model on the given folds
		for (int i=0; i<num_iterations; i++) {
	    
			// data[0] is the training subset and data[1] the test subset.
			SegmentationTranscript[][] data = p_corpus.getSubsets(test_pct);
		    	    
		    // Build a model and evaluate on test instances
		    buildModel(data[0]);

		    SegmentResults current = evaluate(data[1]);
	
		    if (show_fold_results) {
				System.out.print(" " + i + "\t|\t");
				for(int j=0; j<parameters.numParams(); j++) {
					System.out.print(Utils.doubleToString(parameters.param(j),2) + "\t");
				}
				System.out.println(current.numberString());
		    }
	    
		    results.combine(current);
		}
	
		return results;	
    }
        
    /**
     * Performs segmentation and evaluation on the given recognition results
     * @param p_corpus The recognition results
     */
    protected SegmentResults evaluate(SegmentationTranscript[] p_corpus) {

    	// Counts are summed over all transcripts, so results are micro-averaged rather than
    	// averaged per transcript.
    	SegmentResults output = new SegmentResults();
    	
    	for(int i=0; i < p_corpus.length; i++) {
    		
    		double[] posteriors = getPosteriors(p_corpus[i]);
    		
    		int start_index = -1;
    		
    		// A posterior array one longer than the ground truth carries a leading entry for the
    		// transcript start; that entry is credited as a true positive without being checked
    		// and is skipped in the loop.
    		if(posteriors.length == p_corpus[i].segmentation_ground_truth.length) {
    			start_index = 0;
    		} else if (posteriors.length == p_corpus[i].segmentation_ground_truth.length+1) {
    			start_index = 1;
    			output.true_positives++;
    		} else {
    			throw new IllegalArgumentException(posteriors.length + " posteriors, " +
    					p_corpus[i].segmentation_ground_truth.length + " boundary candidates.");
    		}
    		
    		// Keep track of whether it's a false or true segment
    		boolean correct_segment = true;
    		
    		// j indexes posteriors, and j - start_index the ground truth, so both arrays stay
    		// aligned whichever start offset applies.
    		for(int j=start_index; j < posteriors.length; j++) {
    			
    			// This is an actual boundary
    			if(p_corpus[i].segmentation_ground_truth[j - start_index]) {
    				
    				// Strictly greater than the threshold counts as a boundary, so a posterior
    				// equal to the threshold is treated as no boundary.
    				if(posteriors[j] > parameters.param(0)) {
    					
    					// This was a correct boundary hypohesis
    					output.true_positives++;
    					// And it also ends a correct segment
    					if(correct_segment && (j != start_index)) {
    						// A segment counts as correct only if it was opened by a correct
    						// boundary and closed by one with no error in between; the first
    						// candidate cannot close a segment because none is open yet.
    						output.true_segments++;
    					} else {
    						correct_segment = true;
    					}
    					
    				} else {
    					
    					// This was a missed boundary
    					output.false_negatives++;
    					// Only the first error inside a segment increments false_segments, so
    					// several errors in one segment count once.
    					if(correct_segment) {
	    					correct_segment = false;
	    					output.false_segments++;
	    				} 
    				}
    				
    			} else {
    		
    				if(posteriors[j] > parameters.param(0)) {
    					
    					// This was a boundary insertion
    					output.false_positives++;
    					// This started a new false segment
	    				if(correct_segment) {
	    					correct_segment = false;
	    					output.false_segments++;
	    				}
    					
    				} else {
    					
    					// This was a correct non-segmentation
    					output.true_negatives++;
    				}
    	
    			}
    			
    		}
    		
    	}
    	    	
    	return output;
    }
    
    //------------------------------------------
    // Misc
    //------------------------------------------
	
    /**
     * A method to balance instances by weighting each class with the size of the other
     * @param training_instances the initial instances
     * @return the same instances, sorted and reweighted
     */
	public static Instances balance(Instances training_instances) {
		
	    // Sorting by class puts all class-0 instances before class-1, so the first index with
	    // class 1 equals the class-0 count. This assumes a binary class and reorders the caller's
	    // instances in place.
	    training_instances.sort(training_instances.classAttribute());
	    
	    int num_false =0;
	    
	    int num_true = 0;
	    // After the loop num_true holds the number of class-0 instances, and num_false the number
	    // of class-1 instances, despite the names. With no class-1 instances num_true ends at the
	    // total and num_false stays 0, so every weight becomes 0.
	    for(num_true = 0; num_true < training_instances.numInstances(); num_true++) {
	    	if(training_instances.instance(num_true).classValue() == 1) {
	    		num_false = training_instances.numInstances()-num_true;
	    		break;
	    	}
	    }

	    // Each class is weighted by the other class's size so both classes carry equal total
	    // weight; for example, 90 class-0 and 10 class-1 instances get weights 10 and 90,
	    // totalling 900 each.
	    for(int i=0; i<training_instances.numInstances(); i++) {
	    	if(i<num_true) {
	    		training_instances.instance(i).setWeight(num_false);
	    	} else {
	    		training_instances.instance(i).setWeight(num_true);
	    	}
	    }

	    return training_instances;
	}
	
	/**
	 * Tune parameters using a set of tuning transcripts
	 * @param tuning Held-out tuning transcripts
	 * @return the best parameters
	 */
	protected double[] tuneParameters(SegmentationTranscript[] tuning, SegmentationTranscript[] training) {
		
		// Pick the best params
		double[] best_params= parameters.getSettings(0);
		
		// The model is rebuilt for every setting only when training data is given, which lets
		// training-time parameters such as the fudge factor be tuned; with null training the
		// existing model is reused.
		parameters.setParams(parameters.getSettings(0));
		
		if(training != null) {
			makeClassifier(training);
		}
								
		double best_score = score(evaluate(tuning));
		
		for (int i=1; i<parameters.size(); i++) {
			
		    // Copy over the current params
		    double[] l_params = parameters.getSettings(i);
		    
		    // Attempt to set to the current param
		    parameters.setParams(l_params);

		    if(training != null) {
		    	makeClassifier(training);
		    }
		    
		    // Evaluate on the tuning set
		    double cur_score = score(evaluate(tuning));
		    
		    // Strict greater-than keeps the earliest setting on ties. The last setting applied
		    // stays active on return, not the best one.
		    if (cur_score > best_score) {
				// Found a new best value
				best_score = cur_score;
				best_params = l_params;
		    }
		}
		
		return best_params;
	}

	protected double score(SegmentResults results) {
		
		// Every case maps to a higher-is-better score, so error rates are inverted; any other
		// desiderata value scores 0, making all settings tie.
		switch(desiderata) {
			case(1):
				return results.accuracy();
				
			case(2):
				return results.fMeasure();
			
			case(3):
				return 1 - results.slotErrorRate();
				
			case(4):
				return 1 - results.segmentErrorRate();
		}
		
		return 0;
	}

	public static int getIntFromArgv(String[] argv, char flag, int def) {
		
		int output = def;
		
		try {
			String opt = Utils.getOption(flag, argv);
			// A missing flag, an empty option, or an unparsable number all fall through to the
			// default.
			output = new Integer(opt);	
		} catch (Exception e) {
		}
		return output;
	}
	
	public static String getStringFromArgv(String[] argv, char flag, String def) {

		try {			
	    	String output = Utils.getOption(flag,argv);
	    	if (output.length() != 0) {
				return output;
			} else {
				return def;
			}
		} catch (Exception e) {		
			return def;
		}
	}
	
	public static boolean getBoolFromArgv(String[] argv, char flag, boolean def) {
		
		boolean output = def;
		
		try {
			// Utils.getFlag removes the flag from argv when it is present, so a second lookup of
			// the same flag returns false.
			output = Utils.getFlag(flag, argv);
		} catch (Exception e) {
			System.err.println(usageString());
			System.exit(0);
		}
		
		return output;
	}
	
	/**
	 * Initialize 
	 * @param argv The command line arguments
	 */
	public void initialize(String[] argv) {

		try {			
			
			// Number of folds to use in the x validation
			num_eval_folds = getIntFromArgv(argv, 'x', 5);
    		
    		// Number of iterations to run
    		num_iterations = getIntFromArgv(argv, 'r', -1);
    				
			// # of internal folds
			num_internal_folds = getIntFromArgv(argv, 'e', 5);
			
			// The segmentation file folder
			seg_path = getStringFromArgv(argv, 's', "lm_segs");
			
			// Threshold
			parameters.setParam(getStringFromArgv(argv, 'b', "0.5"),0);
			
			// Balanced or unbalanced training sets
			balanced_training = getBoolFromArgv(argv, 'B', false);
									
			// Fold-by-fold results?
			show_fold_results = getBoolFromArgv(argv, 'F', false);

			// 1 = accuracy, 2 = f-measure, 3 = slot error rate, 4 = segment error rate
			desiderata = 2;
			// The later checks override the earlier ones, so if several are given, G beats L and L
			// beats A.
			if(getBoolFromArgv(argv,'A',false)) {
				desiderata = 1;
			}
			if(getBoolFromArgv(argv,'L',false)) {
				desiderata = 3;
			}
			if(getBoolFromArgv(argv,'G',false)) {
				desiderata = 4;
			}
						
			// Handle the source file
			corpus = new MultiSegmentTranscript(new File(argv[0]),num_eval_folds, seg_path);
			
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(usageString());
			System.exit(0);
		}
	}

	/**
	 * Produce a string describing the current configuration
	 * @return A string describing the current state of the recognizer
	 */
	public String configString() {
		
		StringBuffer output = new StringBuffer();
		
		output.append("Balanced: " + balanced_training + "\n");
		output.append("Estimation Folds: " + num_internal_folds + "\n");
		// Mirrors the choice in evaluate: -1 means cross-validation, so only the settings that
		// path uses are printed.
		if(num_iterations == -1) {
			output.append("Validation Folds: " + num_eval_folds + "\n");
		} else {
			output.append("Iterations: " + num_iterations + "\n");
			output.append("Test pct: " + test_pct + "\n");			
		}
		
		output.append("Desiderata: ");
		
		switch(desiderata) {
			case(1): {
				output.append("ACCURACY\n");					
				break;
			} case(2): {
				output.append("FMEASURE\n");
				break;
			} case(3): {
				output.append("SLER\n");
				break;
			} case(4): {
				output.append("SGER\n");
				break;
			}
		}
		
		output.append("Bias: " + parameters.getString(0) + "\n");
		output.append("Seg Path: " + seg_path + "\n");
		output.append("Show Fold Results: " + show_fold_results + "\n");

		return new String(output);
	}
}
