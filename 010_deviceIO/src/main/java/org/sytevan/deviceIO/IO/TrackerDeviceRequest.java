/*
 * Joins the tracker request operations with the base CORBA request interface.
 */
package org.sytevan.deviceIO.IO;

public interface TrackerDeviceRequest extends TrackerDeviceRequestOperations, org.sytevan.deviceIO.IO.DeviceRequestBase, org.omg.CORBA.portable.IDLEntity{

}


// ***** EOF *****
