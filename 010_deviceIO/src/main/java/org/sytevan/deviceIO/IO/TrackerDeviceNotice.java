/*
 * Joins the tracker notice operations with the base CORBA notice interface.
 */
package org.sytevan.deviceIO.IO;

public interface TrackerDeviceNotice extends TrackerDeviceNoticeOperations, org.sytevan.deviceIO.IO.DeviceNoticeBase, org.omg.CORBA.portable.IDLEntity{

}


// ***** EOF *****
