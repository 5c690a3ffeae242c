/*
 * Mutable holder for one GloveFeedbackData so it can be a CORBA out or inout argument. Reading and
 * writing are passed to GloveFeedbackDataHelper, and the value begins as null.
 */
package org.sytevan.deviceIO.IO;

public final class GloveFeedbackDataHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public GloveFeedbackData value = null;
	
	public GloveFeedbackDataHolder(){}
	
	public GloveFeedbackDataHolder(GloveFeedbackData initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = GloveFeedbackDataHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		GloveFeedbackDataHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return GloveFeedbackDataHelper.type();
	}

}
