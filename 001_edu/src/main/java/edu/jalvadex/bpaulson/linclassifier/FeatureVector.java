/*
 * Wraps another Classifiable's features so they can be stored and compared as a plain list. The
 * features are computed once, in the constructor, and compared by summing absolute differences.
 */
package edu.jalvadex.bpaulson.linclassifier;

import java.util.ArrayList;
import java.util.List;

public class FeatureVector implements Classifiable {
	private ArrayList<Double> features;
	
	public FeatureVector(Classifiable c) {
		features = new ArrayList<Double>();
		c.calculateFeatures();
		features = (ArrayList<Double>)c.getFeatures();
	}
	@Override
	public void calculateFeatures() {
		// features are taken over in the constructor
	}
	@Override
	public double compareFeatures(Classifiable c) {
		double err = 0;
		FeatureVector s = (FeatureVector)c;
		for(int i = 0; i < features.size(); i++) {
			// Example: (1, 4) against (2, 2) gives |2-1| + |2-4| = 3; c must have at least as many
			// features as this vector.
			err += Math.abs(s.getFeatures().get(i) - features.get(i));
		}
		System.out.println("err="+ err);
		return err;
	}
	@Override
	public List<Double> getFeatures() {
		return features;
	}
	@Override
	public int numFeatures() {
		return features.size();
	}

}
