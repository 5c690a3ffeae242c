/*
 * Joins the camera request operations with DeviceRequestBase and the IDL entity marker.
 */
package org.sytevan.deviceIO.IO;

public interface CommunicationCameraDeviceRequest extends CommunicationCameraDeviceRequestOperations, DeviceRequestBase, org.omg.CORBA.portable.IDLEntity {
}
