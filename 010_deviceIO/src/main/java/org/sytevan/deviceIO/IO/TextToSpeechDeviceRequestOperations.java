/*
 * Adds voice ID listing and selection, speaking text and stopping speech to the base request
 * operations.
 */
package org.sytevan.deviceIO.IO;

public interface TextToSpeechDeviceRequestOperations extends org.sytevan.deviceIO.IO.DeviceRequestBaseOperations{

    void enumerateVoiceIDData();


    void speakText(java.lang.String text);

    void becomeSilent();

    void setVoiceID(java.lang.String voiceID);
}


// ***** EOF *****
