/*
 * Notice interface joining DirectInputDeviceNoticeOperations with DeviceNoticeBase, so
 * propertyNotice is inherited.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputDeviceNotice extends DirectInputDeviceNoticeOperations, DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity {
} // interface DirectInputDeviceNotice
