/*
 * Adds the speech recognizer callbacks to the base notice operations: recognition data, recognizer
 * ID data and the maximum alternative count.
 */
package org.sytevan.deviceIO.IO;

public interface SpeechRecognizerDeviceNoticeOperations extends org.sytevan.deviceIO.IO.DeviceNoticeBaseOperations{

    void speechRecognizerDeviceDataNotice(SpeechRecognizerDeviceData data);


    void recognizerIDDataNotice(IDData data);

    void maximumAlternativeCountNotice(int number);

}


// ***** EOF *****
