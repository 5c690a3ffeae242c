/*
 * Combines the text-to-speech request operations with the base CORBA request interface.
 */
package org.sytevan.deviceIO.IO;

public interface TextToSpeechDeviceRequest extends TextToSpeechDeviceRequestOperations, org.sytevan.deviceIO.IO.DeviceRequestBase, org.omg.CORBA.portable.IDLEntity{

}


// ***** EOF *****
