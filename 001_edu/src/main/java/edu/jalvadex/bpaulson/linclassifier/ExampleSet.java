package edu.jalvadex.bpaulson.linclassifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stores and provides access to a single class of data using the
 * {@link Classifiable Classifiable} interface.
 *
 */
public class ExampleSet extends ArrayList<Classifiable> implements Serializable {
	// The serial version ID
	private static final long serialVersionUID = -5582935633577660556L;

	private MyMatrix cvMat; // Covariance matrix
	private MyMatrix normCvMat; // Normalized covariance matrix
	private Vector<Double> featureWeights = new Vector<Double>();

	/**
	 * Set only by calculateFeatureVectors. Until then it is 0, and the average and covariance
	 * methods produce empty results.
	 */
	private int MAX_FEATURES;

	/**
	 * Calculate the feature vectors of all Classifiables in this ExampleSet
	 */
	public void calculateFeatureVectors() {
		// The get(0) below throws on an empty set.
		for(int i = 0; i < size(); i++) {
			get(i).calculateFeatures();
		}
		//NOTE: assumes all PatternVectors in this ExampleSet have the exact same number of features
		MAX_FEATURES = get(0).numFeatures();
	}

	/**
	 * Compute the mean of a feature across all the examples in this ExampleSet,
	 * skipping infinite and NaN values
	 * @param feature The desired feature index
	 * @return The average of feature 'feature'
	 */
	public double featureMean(int feature) {
		double sum = 0;
		double num = 0;
		// Only an empty set returns 0. If every value is NaN or infinite, the result is 0/0, which
		// is NaN.
		if(size() == 0)
			return 0;
		for(int i = 0; i < size(); i++) {
			double val = get(i).getFeatures().get(feature);
			if(!Double.isNaN(val) && !Double.isInfinite(val)) {
				sum += get(i).getFeatures().get(feature);
				num++;
			}
		}
		return sum/num;
	}
	 /**
	  * Calculate the standard deviation of the specified feature
	  * @param feature The desired feature to compare
	  * @return The standard deviation of the specified feature
	  */
	public double stdDev(int feature) {
		double mean = featureMean(feature);
		double stdDev = 0;
		// Unlike featureMean, this uses every value, including non-finite ones, and divides by
		// size() - 1.
		for(int i = 0; i < size(); i++)
			stdDev += Math.pow(get(i).getFeatures().get(feature) - mean, 2);
		stdDev /= (size() - 1);
		return Math.sqrt(stdDev);
	}
	
	/**
	 * Given a feature index, return a vector of all
	 * feature values specified by that index
	 * @param feature The feature index value to search
	 * @return A vector of the specified features for all data of this example
	 */
	public List<Double> getFeatureVector(int feature) {
		ArrayList<Double> f = new ArrayList<Double>();
		for(int i = 0; i < size(); i++) {
			f.add(get(i).getFeatures().get(feature));
		}
		return f;
	}
	/**
	 * Get the number of features in this ExampleSet
	 * @return If array has Classifiables in it, the number of features,
	 * to which every Classifiable must conform, otherwise -1
	 */
	public int numFeatures() {
		if(size() > 0)
			return get(0).numFeatures();
		return -1;
	}

	/**
	 * Compute the average of all feature vectors of this ExampleSet
	 * @return A Vector of the average of all features of this ExampleSet
	 */
	public Vector<Double> getAvgFeatureVector() {
		Vector<Double> avg = new Vector<Double>();
		// Depends on MAX_FEATURES, so calculateFeatureVectors must run first.
		for(int i = 0; i < MAX_FEATURES; i++)
			avg.add(featureMean(i));
		return avg;
	}
	/**
	 * Compute the covariance matrix for this ExampleSet
	 * This covariance matrix is used to calculate Linear Discriminant Functions
	 * (for classification purposes)
	 */
	public void computeCovarianceMatrix() {
		cvMat = new MyMatrix(MAX_FEATURES, MAX_FEATURES);
		normCvMat = new MyMatrix(MAX_FEATURES, MAX_FEATURES);

		for(int e = 0; e < size(); e++) {
			for(int i = 0; i < MAX_FEATURES; i++) {
				// A non-finite value is replaced by the mean, so it adds zero to every product.
				double fcei = get(e).getFeatures().get(i);

				//hack: don't allow infinite values to propagate through matrix if they occur
				if(Double.isInfinite(fcei) || Double.isNaN(fcei))
					fcei = featureMean(i);
				double fci = featureMean(i);
				// A mean is NaN only when no value of the feature is finite. This throws an
				// IllegalStateException.
				if(Double.isInfinite(fci) || Double.isNaN(fci)) {
					System.err.println("Error: bad feature mean "+i+" - "+fci);
					throw new IllegalStateException("Bad feature mean "+i+" - "+fci);
				}
				for(int j = 0; j < MAX_FEATURES; j++) {
					double fcej = get(e).getFeatures().get(j);
					if(Double.isInfinite(fcej) || Double.isNaN(fcej))
						fcej = featureMean(j);
					double fcj = featureMean(j);
					if(Double.isInfinite(fcj) || Double.isNaN(fcj)) {
						System.err.println("Error: bad feature mean "+j+" - "+fcj);
						throw new IllegalStateException("Bad feature mean "+j+" - "+fcj);
					}
					// Adds the product of deviations, e.g. deviations 1 and -2 add -2. cvMat keeps
					// the raw sum.
					double result = (fcei - fci)*(fcej - fcj);
					double old = cvMat.get(i, j);
					cvMat.set(i, j, old + result);
					// Mirrors cvMat, so computeNormCov can divide the same sums in place.
					normCvMat.set(i, j, old + result);
				}
			}
		}
		computeNormCov();
	}
	
	/**
	 * Special case of covariance matrix calculation, only applies to single-example ExampleSet,
	 * set global cov matrix = averaged variance matrices of DataSet
	 */
	public void computeCovarianceMatrix(DataSet fullSet) {
		// A set with one example borrows the DataSet's averaged covariance. This requires some set
		// to hold at least two examples.
		if(this.size() <= 1) {
			this.cvMat = fullSet.getAvgVariance();
			this.normCvMat = this.cvMat;
		} else
			computeCovarianceMatrix();
	}
	
	private void computeNormCov() {
		// Created as zeros when no covariance pass has filled it.
		if(normCvMat == null) normCvMat = new MyMatrix(MAX_FEATURES, MAX_FEATURES);
		for(int i = 0; i < MAX_FEATURES; i++) {
			for(int j = 0; j < MAX_FEATURES; j++) {
				double old = normCvMat.get(i, j);
				// Divides by example count minus one, e.g. a sum of 6 over 4 examples gives 2.
				normCvMat.set(i, j, old/(size() - 1));
			}
		}
	}

	/**
	 * Get the covariance matrix used to calculate linear discriminant functions.
	 * Note that a call to {@link ExampleSet#computeCovarianceMatrix()}
	 * must precede this method.
	 * 
	 * @param normalized If true, the normalized covariance matrix is returned, otherwise the standard covariance matrix is returned
	 * 
	 * @return The covariance matrix of this ExampleSet
	 */
	public MyMatrix getCovarianceMatrix(boolean normalized) {
		// Returns null until a computeCovarianceMatrix call has run.
		return normalized ? normCvMat : cvMat;
	}

	/**
	 * Set the global feature weights
	 * @param w The new feature weights
	 */
	public void setFeatureWeights(Vector<Double> w) { featureWeights = w; }
	/**
	 * Get the feature weight w_i
	 * @param feature The specified feature to return
	 * @return The feature's weight
	 */
	public double getWeight(int feature) { return featureWeights.elementAt(feature); }

}
