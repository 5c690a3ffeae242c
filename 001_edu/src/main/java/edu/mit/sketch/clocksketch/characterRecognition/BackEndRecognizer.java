package edu.mit.sketch.clocksketch.characterRecognition;

import edu.mit.sketch.clocksketch.model.PenStroke;

import java.util.Collection;
import java.util.HashMap;

/**
 * Interface for an object that performs character recognition as a back-end process.
 *
 */
public interface BackEndRecognizer {
	/**
	 * Command names that a back-end recognizer reports to its listeners when classification begins
	 * and when it ends.
	 */
	String classificationStartedCommand = "ClassificationStarted";
	String classificationFinishedCommand = "ClassificationFinished";
	
	/**
	 * Classifies the given strokes
	 * 
	 * @param strokes
	 * @return
	 */
	String classifyStrokes(Collection<PenStroke> strokes);
	
	void setInitialParameters(HashMap initialParams);
	
	/**
	 * Listeners are taken as plain Objects, so the interface does not bind implementations to any
	 * particular listener type.
	 */
	void addActionListener(Object actionListener);
	void removeActionListener(Object actionListener);
	
	/**
	 * Returns the current classification's progress.
	 * @return int progress value
	 */
	int getClassificationProgress();
}
