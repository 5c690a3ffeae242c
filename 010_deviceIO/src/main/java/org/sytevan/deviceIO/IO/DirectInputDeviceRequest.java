/*
 * Request interface joining DirectInputDeviceRequestOperations with DeviceRequestBase and its base
 * calls.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputDeviceRequest extends DirectInputDeviceRequestOperations, DeviceRequestBase, org.omg.CORBA.portable.IDLEntity {
} // interface DirectInputDeviceRequest
