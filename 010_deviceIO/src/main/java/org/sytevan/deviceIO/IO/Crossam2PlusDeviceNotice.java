/*
 * Joins the dial and key notice operations with DeviceNoticeBase and the IDL entity marker.
 */
package org.sytevan.deviceIO.IO;

public interface Crossam2PlusDeviceNotice extends Crossam2PlusDeviceNoticeOperations, DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity {
}
