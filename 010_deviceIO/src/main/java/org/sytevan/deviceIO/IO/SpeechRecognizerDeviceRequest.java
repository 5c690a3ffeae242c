/*
 * Joins the speech recognizer request operations with the base CORBA request interface.
 */
package org.sytevan.deviceIO.IO;

public interface SpeechRecognizerDeviceRequest extends SpeechRecognizerDeviceRequestOperations, org.sytevan.deviceIO.IO.DeviceRequestBase, org.omg.CORBA.portable.IDLEntity{

}


// ***** EOF *****
