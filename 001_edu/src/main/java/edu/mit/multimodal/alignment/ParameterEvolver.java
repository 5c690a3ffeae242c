/*
 * Tunes OptimizingAligner's weights with the genetic search inherited from GAFloat, whose genome
 * decodes to the eleven values taken by setParameters(). Transcripts are split into a training and
 * a test set, each with its own aligner, and fitness is the F-measure on the training set alone.
 * gaTrain() runs the generations, copies the best genome into both aligners after each one and
 * prints both scores. main() repeats whole runs and prints the mean and variance of F-measure,
 * recall and precision.
 */
package edu.mit.multimodal.alignment;

import edu.mit.multimodal.MultiTranscript;

import java.io.File;
import java.text.DecimalFormat;

import weka.core.Utils;

public class ParameterEvolver extends GAFloat {
	// Number of values taken by OptimizingAligner.setParameters
	static int param_count = 11;
	static int pop_size = 200;
	static double training_ratio = 0.66;
	OptimizingAligner training_aligner;
	OptimizingAligner test_aligner_greedy;


	public ParameterEvolver(String s_example_dir) {
		// The genome length is the per-parameter precision sum times param_count, matching the
		// size passed to initPop() in gaTrain().
		super(pop_size, (base_precision + exp_precision) * param_count, param_count);
		setupFiles(s_example_dir);
	}

	public ParameterEvolver(String s_example_dir, String ga_data) {
		// Starts from data stored in the given file instead of a fresh population.
		super(new File(ga_data), param_count);
		setupFiles(s_example_dir);
	}

	protected void setupFiles(String s_example_dir) {

		try {
			MultiTranscript mt = new MultiTranscript(new File(s_example_dir), training_ratio);
			training_aligner = new OptimizingAligner(mt.training);
			test_aligner_greedy = new OptimizingAligner(mt.test);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Without transcripts neither aligner can be built, so the process stops here.
			System.exit(0);
		}
	}
	/**
	 * This function evaluates the training data ONLY
	 */
	@Override
	public double evaluate(double[] params) {
		training_aligner.setParameters(params);
		new DecimalFormat("#.###");
		AlignmentTester.EvaluationResults er = training_aligner.evaluate(false);
		return er.fMeasure();
	}

	public AlignmentTester.EvaluationResults gaTrain(int num_gens) {
		initPop(param_count * (base_precision + exp_precision));
		System.out.println("Pop initialized");
		for (int i = 0; i < num_gens; i++) {
			newGeneration();
			// Both aligners get the current best genome so the printed test score describes the
			// same parameters as the training score.
			test_aligner_greedy.setParameters(getParams(population[best_index].genome));
			training_aligner.setParameters(getParams(population[best_index].genome));
			AlignmentTester.EvaluationResults training_results = training_aligner.evaluate(false);
			System.out.print(i + ". Training: " + training_results.fMeasure());
			training_results = training_aligner.evaluate(false);
			AlignmentTester.EvaluationResults test_results = test_aligner_greedy.evaluate(false);
			System.out.println("\tTest: " + test_results.fMeasure());
		}
		AlignmentTester.EvaluationResults test_results = test_aligner_greedy.evaluate(true);
		return test_results;
	}

	public void printDetails() {
		training_aligner.evaluate(true);
		System.out.println("---");
		test_aligner_greedy.evaluate(true);
	}

	public static void main(String[] argv) {
		boolean verbose = false;
		boolean details = false;
		int index = 0;
		String example_dir = argv[index++];
		String ga_data = null;
		int num_iterations = 50;
		double[] all_fms = new double[num_iterations];
		double[] all_recs = new double[num_iterations];
		double[] all_precs = new double[num_iterations];
		// Scanning starts after the directory argument; "-gadata" takes the following argument as
		// its file.
		for (int i = 1; i < argv.length; i++) {
			if (argv[i].equals("-gadata")) {
				ga_data = argv[i + 1];
			}
			if (argv[i].equals("-details")) {
				details = true;
			}
		}
		// Each iteration builds a new evolver, so every run of 50 generations is independent and
		// fills one slot of the result arrays.
		for (int i = 0; i < num_iterations; i++){
			ParameterEvolver pe;
			if (ga_data == null)
				pe = new ParameterEvolver(example_dir);
			else
				pe = new ParameterEvolver(example_dir, ga_data);

			if (details) {
				pe.printDetails();
			}
			else {
				AlignmentTester.EvaluationResults results = pe.gaTrain(50);
				all_fms[i] = results.fMeasure();
				all_recs[i] = results.recall();
				all_precs[i] = results.precision();
			}
		}
		System.out.println(" ********************* ");
		System.out.println(Utils.mean(all_fms) + "\t" + Utils.variance(all_fms));
		System.out.println(Utils.mean(all_recs) + "\t" + Utils.variance(all_recs));
		System.out.println(Utils.mean(all_precs) + "\t" + Utils.variance(all_precs));
	}
}
