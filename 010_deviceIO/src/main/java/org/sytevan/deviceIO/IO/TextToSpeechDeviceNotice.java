/*
 * Joins the text-to-speech notice operations with the base CORBA notice interface.
 */
package org.sytevan.deviceIO.IO;

public interface TextToSpeechDeviceNotice extends TextToSpeechDeviceNoticeOperations, org.sytevan.deviceIO.IO.DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity{

}


// ***** EOF *****
