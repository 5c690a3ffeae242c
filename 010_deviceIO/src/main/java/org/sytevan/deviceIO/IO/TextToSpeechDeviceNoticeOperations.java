/*
 * Adds the text-to-speech callbacks to the base notice operations: event data and voice ID data.
 */
package org.sytevan.deviceIO.IO;

public interface TextToSpeechDeviceNoticeOperations extends org.sytevan.deviceIO.IO.DeviceNoticeBaseOperations{

    void textToSpeechDeviceDataNotice(TextToSpeechDeviceData data);


    void voiceIDDataNotice(IDData data);

}


// ***** EOF *****
