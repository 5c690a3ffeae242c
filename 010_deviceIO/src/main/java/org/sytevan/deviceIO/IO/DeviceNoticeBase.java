/*
 * Joins the base notice operations with the CORBA object and IDL entity interfaces.
 */
package org.sytevan.deviceIO.IO;

public interface DeviceNoticeBase extends DeviceNoticeBaseOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
