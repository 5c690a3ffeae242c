/*
 * Combines the Nitta request operations with the base request interface as one CORBA type.
 */
package org.sytevan.deviceIO.IO;

public interface NittaSensorDeviceRequest
	extends NittaSensorDeviceRequestOperations, DeviceRequestBase, org.omg.CORBA.portable.IDLEntity
{
}
