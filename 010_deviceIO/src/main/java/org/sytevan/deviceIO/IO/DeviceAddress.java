/*
 * Joins the address operations with the CORBA object and IDL entity interfaces.
 */
package org.sytevan.deviceIO.IO;

public interface DeviceAddress extends DeviceAddressOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
