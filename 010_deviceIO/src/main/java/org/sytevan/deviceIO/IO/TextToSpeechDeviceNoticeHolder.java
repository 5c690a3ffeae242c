/*
 * Boxes a TextToSpeechDeviceNotice reference as a Streamable for CORBA out and inout parameters.
 * The value field starts null, and all marshalling goes through TextToSpeechDeviceNoticeHelper.
 */
package org.sytevan.deviceIO.IO;

public final class TextToSpeechDeviceNoticeHolder implements org.omg.CORBA.portable.Streamable{
    public TextToSpeechDeviceNotice value = null;

    public TextToSpeechDeviceNoticeHolder() {
    }

    public TextToSpeechDeviceNoticeHolder(TextToSpeechDeviceNotice initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = TextToSpeechDeviceNoticeHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	TextToSpeechDeviceNoticeHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return TextToSpeechDeviceNoticeHelper.type();
    }
}



// ***** EOF *****
