package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.Classifiable;
import edu.jalvadex.bpaulson.linclassifier.ClassificationResult;
import edu.jalvadex.bpaulson.linclassifier.ExampleSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deal with classification system
 */
public class SingleClassifier {

	/**
	 * Create a classification result based on labeled training sets and given query vector
	 * @param trainList
	 * @param query
	 * @return ArrayList of classification results in order of rank
	 */
	public static ArrayList<ClassificationResult> classify(List<ExampleSet> trainList, Classifiable query, int numResults){
		// An empty training list is rejected before anything else. Empty classes are dropped
		// below, so a list holding only empty sets still reaches get(0) and throws
		// IndexOutOfBoundsException.
		if (trainList.size() == 0)
			throw new IllegalArgumentException("No Training Examples!");

		// This walks backwards so removing an entry does not skip the next one. It removes from
		// the caller's list, so class indices refer to the list as it is after removal.
		for (int i=trainList.size()-1;i>=0;i--) {
			if (trainList.get(i).size() == 0)
				trainList.remove(i);
		}
		
		// Only the first example of each class is recomputed here. The other examples are compared
		// using whatever features they already hold.
		for (int i=0;i<trainList.size();i++) {
			trainList.get(i).get(0).calculateFeatures();
		}
		int MAX_FEATURES = trainList.get(0).get(0).numFeatures();
		for (int i=0;i<trainList.size();i++) {
			for (int j=0;j<trainList.get(i).size();j++) {
				if (trainList.get(i).get(j).numFeatures() != MAX_FEATURES)
					throw new IllegalArgumentException("Number Of Features Not Uniform!");
			}
		}

		// A null query returns null, but only after the training data has passed the checks above.
		if (query == null) return null;		
		ArrayList<ClassificationResult> results = new ArrayList<ClassificationResult>();
		for (int c=0;c<trainList.size();c++) {
			results.add(new ClassificationResult(c,0));
		}
		query.calculateFeatures();
		for (int c=0;c<trainList.size();c++) {
			// go through and compare features for each class, choose smallest error
			double lowestErr = Double.MAX_VALUE;
			// Each class scores the error of its nearest example. A class with no examples would
			// keep Double.MAX_VALUE, which the removal above prevents.
			for (int e=0;e<trainList.get(c).size();e++) {
				double err = query.compareFeatures(trainList.get(c).get(e));
				if (err < lowestErr)
					lowestErr = err;
			}
			double newVc = results.get(c).getVcValue();
			newVc+=lowestErr;
			results.get(c).setVcValue(newVc);
		}
		// sort based on vc value
		Collections.sort(results);
		// The list ends up in the reverse of ClassificationResult's natural order.
		Collections.reverse(results);
		// A numResults of zero or less returns every class.
		if (numResults > 0) {
			if (results.size() <= numResults) return results;
			else {
				ArrayList<ClassificationResult> subResults = new ArrayList<ClassificationResult>();
				for (int i=0;i<numResults;i++)
					subResults.add(results.get(i));
				return subResults;
			}
		}
		else return results;
	}
	
	public static void printResults(ArrayList<ClassificationResult> results) {
		for (int i=0;i<results.size();i++) {
			System.out.println(results.get(i));
		}
	}
	
}
