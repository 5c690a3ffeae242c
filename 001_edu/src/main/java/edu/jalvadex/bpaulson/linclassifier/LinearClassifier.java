package edu.jalvadex.bpaulson.linclassifier;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * An object that uses a Linear Classifier to detect the correct target
 * based on the relative likelihood using the discriminant function.
 *
 */
public class LinearClassifier {
	private MyMatrix ccm;
	private Vector<Double> initialWeights;

	private DataSet trainList;
	private int MAX_FEATURES;

	public static final int ALL_RESULTS = -1;

	/**
	 * Create a new linear classification engine
	 * @param trainExamples Current classification examples, one ExampleSet per class
	 * @throws IllegalArgumentException If the data set does not define any examples,
	 * one of the example sets is empty,
	 * or the examples have an uneven number of features
	 */
	public LinearClassifier(DataSet trainExamples) throws IllegalArgumentException {
		trainList = trainExamples;
		if(trainList.size() == 0) throw new IllegalArgumentException("No Training Examples!");
		for(int i = 0; i < trainList.size(); i++)
			if(trainList.get(i).size() == 0)
				throw new IllegalArgumentException("Example Size Zero!");

		for(int i = 0; i < trainExamples.size(); i++) {
			trainExamples.get(i).calculateFeatureVectors();
			// Passing trainList lets single-example classes borrow covariance, which needs another
			// class with two or more examples.
			trainExamples.get(i).computeCovarianceMatrix(trainList); // include adjustement for single-example classes
		}

		//ensure all PatternVectors in all ExampleSets have the exact same number of features
		MAX_FEATURES = trainList.get(0).get(0).numFeatures();
		for(int i = 0; i < trainList.size(); i++) {
			for(int j = 0; j < trainList.get(i).size(); j++) {
				if(trainList.get(i).get(j).numFeatures() != MAX_FEATURES)
					throw new IllegalArgumentException("Number Of Features Not Uniform!");
			}
		}

		initialWeights = new Vector<Double>();
		// The order matters: train builds ccm, the feature weights need its inverse, and the
		// initial weights need the feature weights.
		train();
		calculateFeatureWeights();
		calculateInitialWeights();
	}

	/**
	 * Classifies the passed object and returns an ArrayList of results
	 * mapping a class ID to its corresponding Vc value, from maximum value
	 * to minimum value.
	 * @param query The Classifiable object to classify
	 * @param numResults The number of results to return
	 * @return A list of results
	 */
	public ArrayList<ClassificationResult> classify(Classifiable query, int numResults) {
		double v = 0;
		if(query == null)
			return null;
		ArrayList<ClassificationResult> results = new ArrayList<ClassificationResult>();
		query.calculateFeatures();

		for(int c = 0; c < trainList.size(); c++) {
			v = 0;
			for(int i = 0; i < MAX_FEATURES; i++) {
				v += getFeatureWeight(c, i) * query.getFeatures().get(i);
			}
			v += getInitialWeight(c);
			results.add(new ClassificationResult(c, v));
		}
		Collections.sort(results);

		// ALL_RESULTS, or a numResults of at least the class count, returns every result.
		// Otherwise only the top numResults are returned.
		if(results.size() > numResults && numResults != ALL_RESULTS) {
			ArrayList<ClassificationResult> subResults = new ArrayList<ClassificationResult>();
			for(int i = 0; i < numResults; i++) {
				subResults.add(results.get(i));
			}
			return subResults;
		} else {
			return results;
		}
	}
	/**
	 * Debug function to print all the ClassificationResults in an array list
	 * @param results The list of ClassificationResults
	 */
	public static void printResults(ArrayList<ClassificationResult> results) {
		for(int i = 0; i < results.size(); i++) {
			System.out.println(results.get(i));
		}
	}
	/**
	 * Train the classifier from the example set
	 */
	private void train() {
		ccm = new MyMatrix(MAX_FEATURES, MAX_FEATURES);
		double numExamples = 0;
		for(int c = 0; c < trainList.size(); c++) {
			numExamples += trainList.get(c).size();
		}
		// The pooled denominator is examples minus classes, e.g. 3 classes of 4 examples give 9.
		numExamples -= trainList.size();

		for(int c = 0; c < trainList.size(); c++) {
			for(int i = 0; i < MAX_FEATURES; i++) {
				for(int j = 0; j < MAX_FEATURES; j++) {
					double value = ccm.get(i, j);
					// Adds the raw sums from cvMat, so ccm equals the total scatter divided by (N
					// - C).
					value += trainList.get(c).getCovarianceMatrix(false).get(i, j);
					ccm.set(i, j, value);
				}
			}
		}
		for(int i = 0; i < MAX_FEATURES; i++) {
			for(int j = 0; j < MAX_FEATURES; j++) {
				ccm.set(i, j, ccm.get(i, j)/numExamples);
			}
		}
	}

	/**
	 * Calculate the feature weights of each class from the inverse
	 * common covariance matrix and the class feature means
	 */
	private void calculateFeatureWeights() {
		// Jama throws a RuntimeException here if ccm is singular.
		Matrix inverseCCM = ccm.inverse();
		for(int c = 0; c < trainList.size(); c++) {
			Vector<Double> featureWeights = new Vector<Double>();
			for(int j = 0; j < MAX_FEATURES; j++) {
				double weight = 0;
				for(int i = 0; i < MAX_FEATURES; i++) {
					// Column j of the inverse dotted with the class mean. For a symmetric ccm this
					// equals row j.
					weight += inverseCCM.get(i, j)*trainList.get(c).featureMean(i);
				}
				featureWeights.add(weight);
			}
			trainList.get(c).setFeatureWeights(featureWeights);
		}
	}

	private double getFeatureWeight(int c, int j) {
		return trainList.get(c).getWeight(j);
	}

	private void calculateInitialWeights() {
		initialWeights.clear();
		for(int c = 0; c < trainList.size(); c++) {
			double weight = 0;
			for(int i = 0; i < MAX_FEATURES; i++) {
				weight += getFeatureWeight(c, i)*trainList.get(c).featureMean(i);
			}
			// The constant term is -0.5 times w·mean, e.g. weights (2,1) with mean (1,3) give
			// -2.5.
			weight *= -0.5;
			initialWeights.add(weight);
		}
	}

	private double getInitialWeight(int c) {
		return initialWeights.elementAt(c);
	}
}
