/*
 * Mutable holder for one GloveDeviceNotice reference, used for CORBA out or inout arguments.
 * GloveDeviceNoticeHelper does all the stream and type code work, and the value starts null.
 */
package org.sytevan.deviceIO.IO;

public final class GloveDeviceNoticeHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public GloveDeviceNotice value = null;
	
	public GloveDeviceNoticeHolder(){}
	
	public GloveDeviceNoticeHolder(GloveDeviceNotice initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = GloveDeviceNoticeHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		GloveDeviceNoticeHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return GloveDeviceNoticeHelper.type();
	}

}
