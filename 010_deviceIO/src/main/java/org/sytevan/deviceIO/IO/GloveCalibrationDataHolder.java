/*
 * Mutable holder for one GloveCalibrationData so the struct can act as a CORBA out or inout
 * argument. Streaming is passed on to GloveCalibrationDataHelper, and the value begins as null.
 */
package org.sytevan.deviceIO.IO;

public final class GloveCalibrationDataHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public GloveCalibrationData value = null;
	
	public GloveCalibrationDataHolder(){}
	
	public GloveCalibrationDataHolder(GloveCalibrationData initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = GloveCalibrationDataHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		GloveCalibrationDataHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return GloveCalibrationDataHelper.type();
	}

}
