/*
 * Joins the hand notice operations with DeviceNoticeBase into one IDL object type.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

public interface HumanHandDeviceNotice
	extends HumanHandDeviceNoticeOperations, 
			DeviceNoticeBase, 
			IDLEntity
  
{    
 
}
