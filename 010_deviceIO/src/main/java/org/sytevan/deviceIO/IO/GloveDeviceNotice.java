/*
 * CORBA object interface that joins the glove notice callbacks to the base device notice type.
 */
package org.sytevan.deviceIO.IO;

public interface GloveDeviceNotice
	extends GloveDeviceNoticeOperations, DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity
{
}
