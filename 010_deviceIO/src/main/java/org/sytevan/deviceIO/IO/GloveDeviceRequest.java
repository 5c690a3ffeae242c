/*
 * CORBA object interface that joins the glove request calls to the base device request type.
 */
package org.sytevan.deviceIO.IO;

public interface GloveDeviceRequest
	extends GloveDeviceRequestOperations, DeviceRequestBase, org.omg.CORBA.portable.IDLEntity
{
}
