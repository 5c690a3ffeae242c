package edu.mit.sketch.viewer;

import edu.mit.sketch.language.speech.Phrase;

/** This is the interface that must be subscribed to when you want to know about changes in a phrase. */
public interface SpeechChangeListener {
    /**
     * Receives the new playback position when it changes.
     */
    public void newPosition(long position);
    public void deletePhrase(Phrase phrase);
}
