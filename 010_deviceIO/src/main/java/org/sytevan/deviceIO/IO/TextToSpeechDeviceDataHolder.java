/*
 * Holds a TextToSpeechDeviceData struct as a Streamable so it can travel as a CORBA out or inout
 * argument. All marshalling and the TypeCode come from TextToSpeechDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

public final class TextToSpeechDeviceDataHolder implements org.omg.CORBA.portable.Streamable{
    public TextToSpeechDeviceData value = null;

    public TextToSpeechDeviceDataHolder() {
    }

    public TextToSpeechDeviceDataHolder(TextToSpeechDeviceData initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = TextToSpeechDeviceDataHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	TextToSpeechDeviceDataHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return TextToSpeechDeviceDataHelper.type();
    }
}



// ***** EOF *****
