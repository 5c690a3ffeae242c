package edu.jalvadex.bpaulson.linclassifier;

import java.util.List;

/**
 * The interface for objects that can be classified by their feature vectors
 *
 */
public interface Classifiable {
	/** Compute the features of this object */
	void calculateFeatures();
	/** Get a list of the object's features 
	 * @return The list of features stored in a {@link java.util.List List}
	 */
	List<Double> getFeatures();
	/** Get the number of features stored in this example
	 * @return The number of features
	 */
	int numFeatures();
	/** The distance between the feature vectors of two objects
	 * @param d The passed Classifiable object with which to compare
	 * @return The distance between the two feature vectors
	 */
	double compareFeatures(Classifiable d);
}
