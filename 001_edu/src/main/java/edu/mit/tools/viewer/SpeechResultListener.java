package edu.mit.tools.viewer;

import java.util.EventListener;

/**
 * SpeechResultEvents are fired after the result of a transcription session are
 * available.
 * 
 */
public interface SpeechResultListener extends EventListener
{
	/**
	 * Called once per event carrying a finished transcription result.
	 */
	public void newSpeechResult(SpeechResultEvent evt);
}
