/*
 * Merges the PHANToM notice operation with the base notice interface into one CORBA type.
 */
package org.sytevan.deviceIO.IO;

public interface PHANToMDeviceNotice
	extends PHANToMDeviceNoticeOperations, DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity
{
}
