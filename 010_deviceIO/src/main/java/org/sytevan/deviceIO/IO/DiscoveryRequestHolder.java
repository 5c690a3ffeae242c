/*
 * Mutable holder for a single DiscoveryRequest reference, used when CORBA needs a Streamable.
 * Reading, writing and the type code all come from DiscoveryRequestHelper, and the value is null
 * until set.
 */
package org.sytevan.deviceIO.IO;

public final class DiscoveryRequestHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public DiscoveryRequest value = null;
	
	public DiscoveryRequestHolder(){}
	
	public DiscoveryRequestHolder(DiscoveryRequest initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = DiscoveryRequestHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		DiscoveryRequestHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return DiscoveryRequestHelper.type();
	}

}
