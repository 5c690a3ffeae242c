/*
 * Joins the PHANToM request operations with the base request interface under CORBA.
 */
package org.sytevan.deviceIO.IO;

public interface PHANToMDeviceRequest
	extends PHANToMDeviceRequestOperations, DeviceRequestBase, org.omg.CORBA.portable.IDLEntity
{
}
