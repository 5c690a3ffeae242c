/*
 * Mutable holder for one DiscoveryNotice reference, so it can travel as a CORBA out or inout
 * argument. Stream work goes through DiscoveryNoticeHelper, and the value starts as null.
 */
package org.sytevan.deviceIO.IO;

public final class DiscoveryNoticeHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public DiscoveryNotice value = null;
	
	public DiscoveryNoticeHolder(){}
	
	public DiscoveryNoticeHolder(DiscoveryNotice initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = DiscoveryNoticeHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		DiscoveryNoticeHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return DiscoveryNoticeHelper.type();
	}

}
