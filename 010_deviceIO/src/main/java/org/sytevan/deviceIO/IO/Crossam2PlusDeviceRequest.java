/*
 * Joins the Crossam2Plus request operations with DeviceRequestBase and the IDL entity marker.
 */
package org.sytevan.deviceIO.IO;

public interface Crossam2PlusDeviceRequest extends Crossam2PlusDeviceRequestOperations, DeviceRequestBase, org.omg.CORBA.portable.IDLEntity {
}
