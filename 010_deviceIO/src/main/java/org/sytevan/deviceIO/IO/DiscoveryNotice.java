/*
 * CORBA object interface that joins the discovery notice callbacks to the CORBA object contract.
 */
package org.sytevan.deviceIO.IO;

public interface DiscoveryNotice
	extends DiscoveryNoticeOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
