/*
 * Joins the hand request operations with DeviceRequestBase into a single IDL object type.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

public interface HumanHandDeviceRequest
	extends HumanHandDeviceRequestOperations, 
			DeviceRequestBase, 
			IDLEntity
  
{    
 
}
