/*
 * Boxes a SpeechRecognizerDeviceRequest reference as a Streamable for CORBA out and inout
 * parameters. value starts as null, and reading, writing and the TypeCode all go through
 * SpeechRecognizerDeviceRequestHelper.
 */
package org.sytevan.deviceIO.IO;

public final class SpeechRecognizerDeviceRequestHolder implements org.omg.CORBA.portable.Streamable{
    public SpeechRecognizerDeviceRequest value = null;

    public SpeechRecognizerDeviceRequestHolder() {
    }

    public SpeechRecognizerDeviceRequestHolder(SpeechRecognizerDeviceRequest initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = SpeechRecognizerDeviceRequestHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	SpeechRecognizerDeviceRequestHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return SpeechRecognizerDeviceRequestHelper.type();
    }
}



// ***** EOF *****
