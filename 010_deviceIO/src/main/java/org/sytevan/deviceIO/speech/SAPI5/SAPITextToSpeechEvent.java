/*
 * Carries one text-to-speech event: the object that raised it and an id from the constants below,
 * which SAPITextToSpeech fills in by mapping its own native ids.
 */
package org.sytevan.deviceIO.speech.SAPI5;

import java.util.EventObject;

public class SAPITextToSpeechEvent extends EventObject {
    public static final int START_INPUT_STREAM = 1;
    public static final int END_INPUT_STREAM   = 2;
    public static final int VOICE_CHANGE       = 3;
    public static final int PHONEME            = 4;
    public static final int WORD_BOUNDARY      = 5;
    public static final int VISEME             = 6;
    public static final int SENTENCE_BOUNDARY  = 7;
    public static final int TTS_BOOKMARK       = 8;
    public static final int TTS_AUDIO_LEVEL    = 9;
    public static final int TTS_PRIVATE        = 10;
    /**
     * Package-visible and set only by the constructor; getID returns it unchanged.
     */
    int id;
    
    public SAPITextToSpeechEvent(Object source, int id) {
	super(source);
	this.id = id;
    }
    public int getID() {
	return id;
    }

    
}
