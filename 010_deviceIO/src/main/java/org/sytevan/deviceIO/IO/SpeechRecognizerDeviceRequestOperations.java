/*
 * Adds requests for recognizer IDs and the alternative count, and setters for both, to the base
 * request operations.
 */
package org.sytevan.deviceIO.IO;

public interface SpeechRecognizerDeviceRequestOperations extends org.sytevan.deviceIO.IO.DeviceRequestBaseOperations{

    void enumerateRecognizerIDData();


    void requestMaximumAlternativeCount();

    void setRecognizerID(java.lang.String recognizerID);

    void setMaximumAlternativeCount(int maximumAlternativeCount);
}


// ***** EOF *****
