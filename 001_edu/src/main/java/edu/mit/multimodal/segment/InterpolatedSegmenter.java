/*
 * Blends each transcript's precomputed language-model boundary posteriors with posteriors from a
 * Weka classifier trained on gesture instances, and feeds that blend into AbstractSegmenter's
 * model building and evaluation. The parameter set holds three settings: the threshold (0), the
 * interpolation weight (1) and the fudge factor (2). initialize fills them and chooses the
 * classifier, so it must run before anything else. makeClassifier writes the fudge factor onto the
 * transcripts and trains; getGesturePosteriors scores each instance; getPosteriors aligns those
 * scores with the language-model array and mixes the two. With -Q, main instead dumps per-gap
 * posteriors and feature values for each cross-validation fold.
 */
package edu.mit.multimodal.segment;

import java.util.Random;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.SMO;
import weka.classifiers.functions.SimpleLogistic;
import weka.classifiers.meta.AdaBoostM1;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.rules.JRip;
import weka.classifiers.trees.DecisionStump;
import weka.classifiers.trees.J48;
import weka.core.Instances;
import weka.core.Utils;

/**
 * Segmenter interpolating language model posteriors with classifier posteriors.
 *
 */
public class InterpolatedSegmenter extends AbstractSegmenter {
	
	// The classifier
	protected Classifier classifier;

	/** Use only pause credit**/
	public boolean pauses_only;
	/** Include pause credit **/
	public boolean use_pauses;
	/** Show the model **/
	public boolean show_model;

	public InterpolatedSegmenter() {
		// Index 0 is the threshold from the base class, index 1 the language-model weight, and
		// index 2 the fudge factor.
		parameters = new ParameterSet(3);
		classifier = null;
	}

	// ----------------------------------------
	// Guts
	// ----------------------------------------

	/**
	 * Returns the posteriors p(seg=1 | given x)
	 */
	public double[] getPosteriors(SegmentationTranscript p_corpus) {
		
		double[] final_posteriors = new double[p_corpus.lm_posteriors.length];
			
		// The transcript's array is used directly, and its length fixes the output length.
		double[] lm_posteriors = p_corpus.lm_posteriors;
		
		double[] gesture_posteriors = getGesturePosteriors(p_corpus);
		
		int start_index = 0;
			
		// Equal lengths align one to one. If there is one score fewer, the gap at position 0 has
		// no instance, so it is forced to 1 and the scores shift right by one. Any other mismatch
		// throws.
		if(gesture_posteriors.length == lm_posteriors.length) {
			start_index = 0;
		} else if (gesture_posteriors.length == lm_posteriors.length-1) {
				// 0 is always a boundary
				final_posteriors[0] = 1;
				start_index = 1;
		} else {
			throw new IllegalArgumentException(gesture_posteriors.length + " posteriors, " +
					lm_posteriors.length+ " boundary candidates.");
		}

		// The mix is w*LM + (1-w)*classifier: with w=0.5, lm[1]=0.8 and a classifier score of 0.2,
		// position 1 gets 0.5. A weight of 1 uses only the language model and 0 only the
		// classifier; the value is not clamped.
		double weight = parameters.param(1);
		
		for(int j=start_index; j<lm_posteriors.length; j++) {
				// With 4 language-model values and 3 scores, start_index is 1, and positions 1 to
				// 3 take scores 0 to 2.
				final_posteriors[j] = weight*lm_posteriors[j] + (1-weight)*gesture_posteriors[j-start_index];
		}
		
		return final_posteriors;
	}
	
	public double[] getGesturePosteriors(SegmentationTranscript p_corpus) {
		
		// The second argument is false here, whereas FeatureSegmenter passes true; makeClassifier
		// passes the same flags, so test and training instances are built alike.
		Instances instances = p_corpus.getInstances(use_pauses || pauses_only, false, pauses_only);
		
		double[] output = new double[instances.numInstances()];
			
		try {
						
			for(int i=0; i < instances.numInstances(); i++) {
				
				// Probability of the class at index 0, one value per instance, with no extra slot
				// for position 0.
				output[i] = classifier.distributionForInstance(instances.instance(i))[0];
			}
			
			return output;
			
		} catch (Exception e) {
			// Errors end the process; the final return only satisfies the compiler.
			e.printStackTrace();
			System.exit(0);
		}
		
		return output;
	}

	public void makeClassifier(SegmentationTranscript[] p_corpus) {
		
		// Set the fudge factor to be this parameter
		for(int i=0; i<p_corpus.length; i++) {
			// Parameter 2, truncated to an int, is written into each transcript before instances
			// are extracted, so training features use the current fudge value.
			p_corpus[i].setFudgeFactor((int)parameters.param(2));
		}
		
		Instances training_instances = MultiSegmentTranscript.getAllInstances(p_corpus,use_pauses || pauses_only, false, pauses_only);

		// Balance training
		if(balanced_training) {
			training_instances = balance(training_instances);
		}
		// The shuffle uses an unseeded Random, so runs can differ.
		training_instances.randomize(new Random());

	    try {	
			classifier.buildClassifier(training_instances);
	    } catch (Exception e) {
			e.printStackTrace();
			System.err.println("Could not build classifier.");
			System.exit(0);
		}
	}
	
	/**
	 * Walks the cross-validation folds set by -x, whatever -r says. Each fold retrains through
	 * buildModel, which may tune parameters, prints the trained model, then prints one line per
	 * scored gap of each test transcript.
	 */
	public void printFeatureData(MultiSegmentTranscript p_corpus) {
		
		// Start by building a model on the given folds
		for (int fold=0; fold<p_corpus.getNumFolds(); fold++) {
	    
		    // Build a model and evaluate on test instances
		    buildModel(p_corpus.getTrainingFold(fold));
		    
		    SegmentationTranscript[] test = p_corpus.getTestFold(fold);
		    
		    System.out.println(classifier.toString());
		    
		    for(int i=0; i< test.length; i++) {
		    	
		    	double[] gesture_posteriors = getGesturePosteriors(test[i]);
		    	    	    		    		
		    		int start_index;
		    		
		    		// Aligns against the ground-truth array: with 3 truth entries and 4 scores,
		    		// start_index is 1, and rows j=1..3 print scores 1..3 next to instances 0..2.
		    		// Any other length mismatch throws.
		    		if(gesture_posteriors.length == test[i].segmentation_ground_truth.length) {
		    			start_index = 0;
		    		} else if (gesture_posteriors.length == test[i].segmentation_ground_truth.length+1) {
		    			start_index = 1;
		    		} else {
		    			throw new IllegalArgumentException(gesture_posteriors.length + " posteriors, " +
		    					test[i].segmentation_ground_truth.length + " boundary candidates.");
		    		}
		    		
		    		// Built with use_pauses alone and false for the last flag, unlike
		    		// getGesturePosteriors, which also takes pauses_only into account.
		    		Instances instances = test[i].getInstances(use_pauses, false, false);
		    		
		    		for(int j=start_index; j<gesture_posteriors.length; j++) {
		    			
		    			// Gap j - start_index's language-model posterior is one ahead of it, as in
		    			// getPosteriors.
		    			System.out.print(Utils.doubleToString(test[i].lm_posteriors[j-start_index+1],3) + "\t");
		    			System.out.print(Utils.doubleToString(gesture_posteriors[j],3) + "\t");
		    			
		    			// Instance rows start at 0 even when the first score is skipped.
		    			double[] attrs = instances.instance(j-start_index).toDoubleArray();
		    			
		    			// Every attribute value of the instance, class value included, is printed
		    			// tab-separated after the two posteriors.
		    			for(int k=0; k<attrs.length; k++) {
		    				System.out.print(attrs[k] + "\t");
		    			}
		    			System.out.println();
		    		}
		    		
		    	} 

		    }
		
		
	}

	// ----------------------------------------
	// Initialization
	// ----------------------------------------

	public void initialize(String[] argv) {

		// Runs first so that the corpus, the threshold and the shared flags exist before the
		// subclass options are read.
		super.initialize(argv);

		pauses_only = getBoolFromArgv(argv,'P', false);
		
		use_pauses = getBoolFromArgv(argv,'p', false);
		
		// Show model flag
		show_model = getBoolFromArgv(argv,'M', false);

		// Interpolation weight
		parameters.setParam(getStringFromArgv(argv, 'i', "0.5"),1);

		// Fudge setting
		parameters.setParam(getStringFromArgv(argv, 'f', "25"),2);
		

		// Handle the classifier
		String s_classifier = getStringFromArgv(argv, 'c', "NaiveBayes");
		
		if (s_classifier.equals("NaiveBayes")) {
			classifier = new NaiveBayes();
			((NaiveBayes)classifier).setUseKernelEstimator(true);
		} else if (s_classifier.equals("Logistic")) {
			classifier = new SimpleLogistic();
		} else if (s_classifier.equals("DecisionTree")) {
			// Unlike FeatureSegmenter, DecisionTree here means a J48 tree with reduced-error
			// pruning; the other names build the same classifiers, and unknown names exit.
			classifier = new J48();				
			((J48)classifier).setReducedErrorPruning(true);
		} else if (s_classifier.equals("Rule")) {
			classifier = new JRip();
		} else if (s_classifier.equals("SVM")) {
			classifier = new SMO();
		} else if (s_classifier.equals("LogitBoost")) {
			classifier = new LogitBoost();
			((LogitBoost)classifier).setClassifier(new DecisionStump());
			((LogitBoost)classifier).setWeightThreshold(95);
			((LogitBoost)classifier).setNumIterations(15);
		} else if (s_classifier.equals("AdaBoost")) {
			classifier = new AdaBoostM1();
			((AdaBoostM1)classifier).setClassifier(new DecisionStump());
			((AdaBoostM1)classifier).setUseResampling(true);
		} else {
			System.err.println(s_classifier + " is not a valid classifier.");
			System.err.println(usageString());
			System.exit(0);
		}
	}

	/**
	 * Produce a string describing the current configuration
	 * @return A string describing the current state of the recognizer
	 */
	public String configString() {

		StringBuffer output = new StringBuffer(super.configString());

		output.append("Interpolation: " + parameters.getString(1) + "\n");
		output.append("Fudge Factor: " + parameters.getString(2) + "\n");
		
		if(pauses_only) {
			output.append("Pause data only\n");
		} else if (use_pauses) {
			output.append("Pause data included\n");
		} else {
			output.append("Pause data excluded\n");
		}
		
		output.append("Show Model: " + show_model + "\n");

    	output.append("Classifier: " + classifier.getClass() + "\n");

		return new String(output);
	}
	
	// ----------------------------------------
	// Main Method
	// ----------------------------------------

	public static void main(String[] argv) {

		try {

			InterpolatedSegmenter segmenter = new InterpolatedSegmenter();

			segmenter.initialize(argv);

			// -Q switches to the feature dump instead of evaluation, using the corpus that
			// initialize loaded from argv[0].
			if (Utils.getFlag('Q', argv)) {

				segmenter.printFeatureData(segmenter.corpus);

			} else {
				
				System.out.println(segmenter.configString());

				// The base evaluate compares the blended posteriors against the threshold in
				// parameter 0.
				SegmentResultTracker results = segmenter.evaluate();

				System.out.println(results.toString());

				if (segmenter.show_model) {
					System.out.println(segmenter.classifier.toString());
				}

				
			} 
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(usageString());
			System.exit(0);
		}
	}
}
