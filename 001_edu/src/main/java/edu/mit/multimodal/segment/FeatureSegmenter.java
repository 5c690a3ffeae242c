/*
 * Trains one Weka classifier on features pooled from the training transcripts, then scores every
 * candidate boundary gap with it; these are the two hooks that AbstractSegmenter's model building
 * and evaluation call. initialize must run first: it loads the corpus through the base class,
 * reads the pause flags and the fudge setting (parameter 1, beside the threshold in parameter 0),
 * and picks the classifier by name. makeClassifier writes the fudge factor onto each transcript
 * before extracting instances. getPosteriors then gives one posterior per gap, with position 0
 * fixed at 1. Unless -Q is given, main prints the configuration and the evaluation totals.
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
import weka.classifiers.trees.ADTree;
import weka.classifiers.trees.DecisionStump;
import weka.core.Instances;
import weka.core.Utils;

/**
 * Feature-based segmenter.
 *
 */
public class FeatureSegmenter extends AbstractSegmenter {
	
	// The classifier
	protected Classifier classifier;

	/** Use only pause credit**/
	public boolean pauses_only;
	/** Include pause credit **/
	public boolean use_pauses;
	/** Show the model **/
	public boolean show_model;

	public FeatureSegmenter() {
		// Two tunable settings: index 0 is the boundary threshold that the base initialize fills,
		// and index 1 is the fudge factor.
		parameters = new ParameterSet(2);
		// Stays null until initialize picks a classifier, so getPosteriors, makeClassifier and
		// configString all need initialize to have run.
		classifier = null;
	}

	// ----------------------------------------
	// Guts
	// ----------------------------------------

	/**
	 * Returns the posteriors p(seg=1 | given x)
	 */
	public double[] getPosteriors(SegmentationTranscript p_corpus) {
		
		// Sized to the language-model posterior count, so there is one slot per gap. Instance i
		// lands in slot i+1, so the transcript must yield exactly one instance fewer than that
		// count.
		double[] output = new double[p_corpus.lm_posteriors.length];
		
		Instances instances = p_corpus.getInstances(use_pauses || pauses_only, true, pauses_only);
		
		// 0 is always a boundary
		output[0] = 1;
			
		try {
						
			for(int i=0; i < instances.numInstances(); i++) {
				
				// Takes the probability the classifier assigns to the class at index 0 of the
				// class attribute.
				output[i+1] = classifier.distributionForInstance(instances.instance(i))[0];
			}
			
			return output;
			
		} catch (Exception e) {
			// Any classification error ends the whole process; the return below it only satisfies
			// the compiler.
			e.printStackTrace();
			System.exit(0);
		}
		
		return output;
	}

	public void makeClassifier(SegmentationTranscript[] p_corpus) {
		
		// Set the fudge factor to be this parameter
		for(int i=0; i<p_corpus.length; i++) {
			// Each transcript is changed in place before instances are drawn, so training features
			// reflect the current parameter 1, truncated to an int (25.7 becomes 25).
			p_corpus[i].setFudgeFactor((int)parameters.param(1));
		}
		
		// The pause flag is true if either -p or -P was given.
		Instances training_instances = MultiSegmentTranscript.getAllInstances(p_corpus,use_pauses || pauses_only, true, pauses_only);

		// Balance training
		if(balanced_training) {
			training_instances = balance(training_instances);
		}
		// Shuffles with an unseeded Random, so the training order, and with it the output of
		// order-sensitive classifiers, can differ between runs.
		training_instances.randomize(new Random());

		// Build the model
	    try {	
			classifier.buildClassifier(training_instances);
	    } catch (Exception e) {
			e.printStackTrace();
			System.err.println("Could not build classifier.");
			System.exit(0);
		}
	}

	// ----------------------------------------
	// Initialization
	// ----------------------------------------

	public void initialize(String[] argv) {

		// Runs first so that the corpus, the threshold and the shared flags are in place before
		// the subclass options are read.
		super.initialize(argv);

		pauses_only = getBoolFromArgv(argv,'P', false);
		
		use_pauses = getBoolFromArgv(argv,'p', false);
		
		// Show model flag
		show_model = getBoolFromArgv(argv,'M', false);

		// Fudge setting
		parameters.setParam(getStringFromArgv(argv, 'f', "25"),1);
		

		// Handle the classifier
		String s_classifier = getStringFromArgv(argv, 'c', "NaiveBayes");
		
		// Any name not matched below prints the usage text and exits; the Naive Bayes branch also
		// turns on its kernel estimator.
		if (s_classifier.equals("NaiveBayes")) {
			classifier = new NaiveBayes();
			((NaiveBayes)classifier).setUseKernelEstimator(true);
		} else if (s_classifier.equals("Logistic")) {
			classifier = new SimpleLogistic();
		} else if (s_classifier.equals("DecisionTree")) {
			classifier = new ADTree();				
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

		output.append("Fudge Factor: " + parameters.getString(1) + "\n");
		
		if(pauses_only) {
			output.append("Pause data only\n");
		} else if (use_pauses) {
			output.append("Pause data included\n");
		} else {
			output.append("Pause data excluded\n");
		}
		
		output.append("Show Model: " + show_model + "\n");

    	// Throws a NullPointerException if initialize has not set a classifier.
    	output.append("Classifier: " + classifier.getClass() + "\n");

		return new String(output);
	}
	
	// ----------------------------------------
	// Main Method
	// ----------------------------------------

	public static void main(String[] argv) {

		try {

			FeatureSegmenter segmenter = new FeatureSegmenter();

			segmenter.initialize(argv);

			// With -Q the segmenter is configured, but nothing is evaluated or printed.
			if (!Utils.getFlag('Q', argv)) {

				System.out.println(segmenter.configString());

				// Uses cross-validation unless -r set an iteration count, in which case it uses
				// repeated random splits.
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
