/*
 * Boxes a CommunicationCameraDeviceNotice reference so that it can travel as a CORBA out or inout
 * argument. _read and _write hand all marshalling to CommunicationCameraDeviceNoticeHelper, and
 * _type reports that helper's TypeCode. The value field stays null until it is assigned or read.
 */
package org.sytevan.deviceIO.IO;

public final class CommunicationCameraDeviceNoticeHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.CommunicationCameraDeviceNotice value;

    public CommunicationCameraDeviceNoticeHolder() {
        super();
        value = null;
    }

    public CommunicationCameraDeviceNoticeHolder(CommunicationCameraDeviceNotice initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = CommunicationCameraDeviceNoticeHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        CommunicationCameraDeviceNoticeHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return CommunicationCameraDeviceNoticeHelper.type();
    }
}
