/*
 * CORBA object interface that joins the discovery request calls to the CORBA object contract.
 */
package org.sytevan.deviceIO.IO;

public interface DiscoveryRequest
	extends DiscoveryRequestOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
