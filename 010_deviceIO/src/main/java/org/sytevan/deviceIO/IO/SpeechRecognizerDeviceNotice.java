/*
 * Combines the speech recognizer notice operations with the base notice interface as one CORBA
 * type.
 */
package org.sytevan.deviceIO.IO;

public interface SpeechRecognizerDeviceNotice
	extends SpeechRecognizerDeviceNoticeOperations, DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity
{
}
