package edu.jalvadex.bpaulson.linclassifier;

/**
 * Interface for objects that receive a
 * {@link LinearClassifier LinearClassifier}
 * trained in a separate thread
 *
 */
public interface Trainable {
	/**
	 * Set the internal LinearClassifier object in
	 * the LinearClassifier trainer
	 * @param lc The newly trained LinearClassifier
	 */
	void setLinClassifier(LinearClassifier lc);
}
