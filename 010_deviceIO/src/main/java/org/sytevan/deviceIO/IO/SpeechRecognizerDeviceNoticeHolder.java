/*
 * Wraps a SpeechRecognizerDeviceNotice reference in a mutable Streamable box so CORBA out and
 * inout parameters can carry it. _read, _write and _type all delegate to
 * SpeechRecognizerDeviceNoticeHelper, so the wire format is defined there.
 */
package org.sytevan.deviceIO.IO;

public final class SpeechRecognizerDeviceNoticeHolder implements org.omg.CORBA.portable.Streamable{
    public SpeechRecognizerDeviceNotice value = null;

    public SpeechRecognizerDeviceNoticeHolder() {
    }

    public SpeechRecognizerDeviceNoticeHolder(SpeechRecognizerDeviceNotice initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = SpeechRecognizerDeviceNoticeHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	SpeechRecognizerDeviceNoticeHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return SpeechRecognizerDeviceNoticeHelper.type();
    }
}



// ***** EOF *****
