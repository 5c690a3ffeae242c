/*
 * Combines DeviceRequestBaseOperations with CORBA object typing so its helper can marshal and
 * narrow it.
 */
package org.sytevan.deviceIO.IO;

public interface DeviceRequestBase extends DeviceRequestBaseOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
} // interface DeviceRequestBase
