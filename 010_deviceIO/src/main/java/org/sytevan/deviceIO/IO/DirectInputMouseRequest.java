/*
 * Request interface joining DirectInputMouseRequestOperations with DeviceRequestBase and its base
 * calls.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputMouseRequest extends DirectInputMouseRequestOperations, DeviceRequestBase, org.omg.CORBA.portable.IDLEntity {
} // interface DirectInputMouseRequest
