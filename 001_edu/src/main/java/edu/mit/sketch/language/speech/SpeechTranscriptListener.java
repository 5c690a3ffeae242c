/*
 * Callbacks a transcript fires for additions, spoken-fraction changes and phrase removals.
 */
package edu.mit.sketch.language.speech;

import java.util.Collection;

public interface SpeechTranscriptListener
{
	public void speechAdded(Collection<Speech> added);
	public void positionChanged(Collection<Speech> changed);
	public void phraseRemoved(Phrase p);
}
