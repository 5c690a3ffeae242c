package edu.jalvadex.bpaulson.linclassifier;

import java.util.ArrayList;

public class DataSet extends ArrayList<ExampleSet> {
	// The serial version ID
	private static final long serialVersionUID = -4288656048944986653L;

	/**
	 * Determine if every ExampleSet in the DataSet holds at most a single example
	 * 
	 * @return True if no ExampleSet contains more than one example,
	 *         false otherwise
	 */
	public boolean doSingle() {
		boolean doSingle = true;
		// The loop stops at the first set with more than one example. An empty DataSet returns
		// true.
		for(int i = 0; i < size() && doSingle; i++)
			if(get(i).size() > 1)
				doSingle = false;
		return doSingle;
	}

	//precondition: all exampleSets must have the exact same number of features
	//returns a matrix the average of the variance matrices used in calculating LDA coeffs
	//of all exampleSets with more than one example
	public MyMatrix getAvgVariance() {
		ArrayList<MyMatrix> covMatrices = new ArrayList<MyMatrix>();
		for(int i = 0; i < size(); i++) {
			if(get(i).size() > 1) {
				get(i).calculateFeatureVectors();
				get(i).computeCovarianceMatrix();
				covMatrices.add(get(i).getCovarianceMatrix(false));
			}
		}

		// Only sets with two or more examples are added, so if there are none, get(0) throws
		// IndexOutOfBoundsException.
		int numMatrices = covMatrices.size();
		int numRows = covMatrices.get(0).getRowDimension();
		int numCols = covMatrices.get(0).getColumnDimension();
		MyMatrix m = new MyMatrix(numRows, numCols);

		
		for(int e = 0; e < numMatrices; e++) {
			for(int i = 0; i < numRows; i++) {
				for(int j = 0; j < numCols; j++) {
					// Each matrix is divided before it is added, so entries of 4 and 2 from two
					// matrices give 2 + 1 = 3.
					double val = m.get(i, j) + (covMatrices.get(e).get(i, j))/numMatrices;
					m.set(i, j, val);
				}
			}
		}
		
		return m;
	}
}
