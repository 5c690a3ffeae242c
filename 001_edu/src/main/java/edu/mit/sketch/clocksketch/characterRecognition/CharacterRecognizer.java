package edu.mit.sketch.clocksketch.characterRecognition;

import edu.mit.sketch.clocksketch.model.PenStroke;

import java.util.Collection;
import java.util.HashMap;

/**
 * Base class for an object that performs character recognition.
 *
 */
public abstract class CharacterRecognizer {
	
	/**
	 * Classifies the given strokes.
	 * 
	 * @param strokes
	 * @return
	 */
	abstract public String classifyStrokes(Collection<PenStroke> strokes);
	
	/**
	 * Parameters are passed as a raw map whose keys and values depend on the implementation.
	 */
	abstract public void setInitialParameters(HashMap initialParams);
}
