/*
 * Wraps one DirectInputMouseRequest in a mutable holder so it can be passed where CORBA expects a
 * Streamable, such as out or inout parameters. Reading and writing are handed to
 * DirectInputMouseRequestHelper.
 */
package org.sytevan.deviceIO.IO;

public final class DirectInputMouseRequestHolder
	implements org.omg.CORBA.portable.Streamable{
	
	public DirectInputMouseRequest value = null;
	
	public DirectInputMouseRequestHolder(){}
	
	public DirectInputMouseRequestHolder(DirectInputMouseRequest initialValue){
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i){
		value = DirectInputMouseRequestHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		DirectInputMouseRequestHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return DirectInputMouseRequestHelper.type();
	}

}
