/*
 * Boxes a CommunicationCameraDeviceRequest reference for CORBA out and inout parameters. Reading,
 * writing and the TypeCode are all delegated to CommunicationCameraDeviceRequestHelper, and value
 * starts as null unless a reference is given to the constructor.
 */
package org.sytevan.deviceIO.IO;

public final class CommunicationCameraDeviceRequestHolder implements org.omg.CORBA.portable.Streamable {
    public org.sytevan.deviceIO.IO.CommunicationCameraDeviceRequest value;

    public CommunicationCameraDeviceRequestHolder() {
        super();
        value = null;
    }

    public CommunicationCameraDeviceRequestHolder(CommunicationCameraDeviceRequest initialValue) {
        super();
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = CommunicationCameraDeviceRequestHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        CommunicationCameraDeviceRequestHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return CommunicationCameraDeviceRequestHelper.type();
    }
}
