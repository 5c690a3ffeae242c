/*
 * Callback that SAPITextToSpeech invokes on its event thread once per delivered event, for each
 * registered listener.
 */
package org.sytevan.deviceIO.speech.SAPI5;

import java.util.EventListener;

public interface SAPITextToSpeechListener extends EventListener {
    public void textToSpeechEventNotified(SAPITextToSpeechEvent t);
}
