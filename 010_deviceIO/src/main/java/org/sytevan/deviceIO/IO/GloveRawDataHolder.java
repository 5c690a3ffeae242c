/*
 * Mutable holder for one GloveRawData, so the struct can pass as a CORBA Streamable. All stream
 * and type code work goes to GloveRawDataHelper.
 */
package org.sytevan.deviceIO.IO;

public final class GloveRawDataHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public GloveRawData value = null;
	
	public GloveRawDataHolder(){}
	
	public GloveRawDataHolder(GloveRawData initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = GloveRawDataHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		GloveRawDataHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return GloveRawDataHelper.type();
	}

}
