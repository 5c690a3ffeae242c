/*
 * Event reporting one text-to-speech engine notification by numeric id. The constants give names
 * to ids 1 through 10, and the source object is held by the base event.
 */
package org.sytevan.deviceIO;

import org.sytevan.IT3DEvent;

public class TextToSpeechDeviceEvent extends IT3DEvent {
	
	static public final int START_INPUT_STREAM = 1;
	static public final int END_INPUT_STREAM = 2;
	static public final int VOICE_CHANGE = 3;
	static public final int PHONEME = 4;
	static public final int WORD_BOUNDARY = 5;
	static public final int VISEME = 6;
	static public final int SENTENCE_BOUNDARY = 7;
	static public final int TTS_BOOKMARK = 8;
	static public final int TTS_AUDIO_LEVEL = 9;
	static public final int TTS_PRIVATE = 10;
	public int id;

public TextToSpeechDeviceEvent(Object sourceObj, int evId) {
    super(sourceObj);
    this.id = evId;
 }
}
