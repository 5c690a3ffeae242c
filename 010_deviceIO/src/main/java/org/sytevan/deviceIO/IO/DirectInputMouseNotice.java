/*
 * Notice interface joining DirectInputMouseNoticeOperations with DeviceNoticeBase and its
 * propertyNotice.
 */
package org.sytevan.deviceIO.IO;

public interface DirectInputMouseNotice extends DirectInputMouseNoticeOperations, DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity {
} // interface DirectInputMouseNotice
