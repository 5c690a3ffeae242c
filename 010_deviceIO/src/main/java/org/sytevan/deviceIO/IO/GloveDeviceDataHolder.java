/*
 * Mutable holder for one GloveDeviceData so it can be passed where CORBA needs a Streamable.
 * _read, _write and _type all pass through GloveDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

public final class GloveDeviceDataHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public GloveDeviceData value = null;
	
	public GloveDeviceDataHolder(){}
	
	public GloveDeviceDataHolder(GloveDeviceData initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = GloveDeviceDataHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		GloveDeviceDataHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return GloveDeviceDataHelper.type();
	}

}
