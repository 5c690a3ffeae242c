/*
 * Mutable holder for one GloveDeviceRequest reference, for places where CORBA expects a
 * Streamable. Streaming and the type code come from GloveDeviceRequestHelper, and the value is
 * null until assigned.
 */
package org.sytevan.deviceIO.IO;

public final class GloveDeviceRequestHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public GloveDeviceRequest value = null;
	
	public GloveDeviceRequestHolder(){}
	
	public GloveDeviceRequestHolder(GloveDeviceRequest initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = GloveDeviceRequestHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		GloveDeviceRequestHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return GloveDeviceRequestHelper.type();
	}

}
