/*
 * Carries a text-to-speech event as an int eventId, which defaults to 0.
 */
package org.sytevan.deviceIO.IO;

public final class TextToSpeechDeviceData implements org.omg.CORBA.portable.IDLEntity{

    public int eventId = 0;

    public TextToSpeechDeviceData() {}

    public TextToSpeechDeviceData(int _eventId){
	eventId = _eventId;
    }

}


// ***** EOF *****
