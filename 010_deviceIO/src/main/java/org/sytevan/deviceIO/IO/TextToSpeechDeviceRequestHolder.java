/*
 * Boxes a TextToSpeechDeviceRequest reference as a Streamable for CORBA out and inout parameters.
 * value is null until set, and I/O and the TypeCode are handled by
 * TextToSpeechDeviceRequestHelper.
 */
package org.sytevan.deviceIO.IO;

public final class TextToSpeechDeviceRequestHolder implements org.omg.CORBA.portable.Streamable{
    public TextToSpeechDeviceRequest value = null;

    public TextToSpeechDeviceRequestHolder() {
    }

    public TextToSpeechDeviceRequestHolder(TextToSpeechDeviceRequest initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = TextToSpeechDeviceRequestHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	TextToSpeechDeviceRequestHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return TextToSpeechDeviceRequestHelper.type();
    }
}



// ***** EOF *****
