package edu.jalvadex.bpaulson.linclassifier;

/**
 * Data type that stores the class and Vc values for a particular classification.
 * <p>Implements Comparable to allow comparison by the Vc value;
 * maximum Vc is "least" in sort order.
 */
public class ClassificationResult implements Comparable {
	public static int REJECTED = -1; // Class value if rejected by the classifier
	private int classChosen;
	private double vcValue;
	
	/** Create a new ClassificationResult with a particular class chosen by
	 * a classifier and the Vc value for that class
	 * @param classChosen The id of the class chosen by classification
	 * @param vcValue The Vc value for the chosen class
	 */
	public ClassificationResult(int classChosen, double vcValue) {
		this.classChosen = classChosen;
		this.vcValue = vcValue;
	}
	/**
	 * Get the id of the chosen class
	 * @return The chosen class's id
	 */
	public int getClassChosen() { return classChosen; }
	/**
	 * Get the Vc value of the chosen class
	 * @return The Vc value
	 */
	public double getVcValue() {
		return vcValue;
	}
	
	/**
	 * Get the result of comparing this to another ClassificationResult
	 * @param o The ClassificationResult to compare with
	 * @return -1 if this > o, 1 if this < o, 0 if this = o
	 */
	public int compareTo(Object o) {
		// Casting means a non-ClassificationResult argument throws ClassCastException. Higher Vc
		// sorts first, so Collections.sort gives descending Vc, e.g. 5.0 before 2.0.
		double comp = ((ClassificationResult)o).getVcValue();
		if(vcValue < comp)
			return 1;
		else if(vcValue > comp)
			return -1;
		else
			return 0;
	}
	
	/**
	 * Get the ClassificationResult in a readable form
	 * @return The ClassificationResult as a String
	 */
	public String toString() {
		return new StringBuilder("Chosen: ").append(classChosen)
			.append("\tVc: ").append(vcValue).toString();
	}
	
	/**
	 * Changing the value changes the sort key, so re-sort any list holding this result afterwards.
	 */
	public void setVcValue(double val) { this.vcValue = val; }
}
