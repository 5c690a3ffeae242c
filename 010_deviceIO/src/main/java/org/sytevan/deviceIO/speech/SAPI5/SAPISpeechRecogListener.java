/*
 * Callback interface through which speech recognition events reach their receivers.
 */
package org.sytevan.deviceIO.speech.SAPI5;

import java.util.EventListener;

public interface SAPISpeechRecogListener extends EventListener {
    public void speechRecogEventNotified(SAPISpeechRecogEvent evt);
}
