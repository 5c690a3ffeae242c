/*
 * Streamable holder for CommunicationCameraDeviceData. _read, _write and _type all delegate to
 * CommunicationCameraDeviceDataHelper, and value begins as null.
 */
package org.sytevan.deviceIO.IO;

/**
 * 通信機能付きカメラのデータ表現Holderクラス。
 */
public final class CommunicationCameraDeviceDataHolder implements org.omg.CORBA.portable.Streamable{

	public CommunicationCameraDeviceData value = null;

	public CommunicationCameraDeviceDataHolder() {}

	public CommunicationCameraDeviceDataHolder(CommunicationCameraDeviceData initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = CommunicationCameraDeviceDataHelper.read (i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		CommunicationCameraDeviceDataHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return CommunicationCameraDeviceDataHelper.type ();
	}

} // class CommunicationCameraDeviceDataHolder
