/*
 * Moves SpeechRecognizerDeviceRequest object references into and out of CORBA streams and Any
 * values. write sends the reference as a generic object. read takes it back through the stub
 * class, and narrow then checks the repository ID and wraps the remote delegate in a
 * _SpeechRecognizerDeviceRequestStub. type builds the interface TypeCode once and reuses it for
 * insert, the Holder and callers.
 */
package org.sytevan.deviceIO.IO;

public abstract class SpeechRecognizerDeviceRequestHelper{

    public SpeechRecognizerDeviceRequestHelper() {
    }

    private static String _id = "IDL:IO/SpeechRecognizerDeviceRequest:1.0";
    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static void insert(org.omg.CORBA.Any any,SpeechRecognizerDeviceRequest that){

	org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
	any.type(type());
	write(out,that);
	// Reads the marshalled reference back into the Any under the interface TypeCode, so the Any
	// holds the encoded value rather than the temporary stream.
	any.read_value(out.create_input_stream(), type());
    }

    public static SpeechRecognizerDeviceRequest extract(org.omg.CORBA.Any any){
	return read(any.create_input_stream());

    }

    /**
     * Created on the first call and cached after that; synchronized so two first callers cannot
     * each build and store a TypeCode.
     */
    synchronized public static org.omg.CORBA.TypeCode type(){
	if(__typeCode == null){
	    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
	    __typeCode = orb.create_interface_tc(id(),"SpeechRecognizerDeviceRequest");
	}
	return __typeCode;
    }

    public static String id(){
	return _id;
    }

    public static SpeechRecognizerDeviceRequest read(org.omg.CORBA.portable.InputStream istream){


	// Loads the stub class by name on first use and keeps it in the static field. read_Object uses
	// it to build the local proxy before narrow checks the type.
	return narrow(istream.read_Object(speechRecognizerDeviceRequestStubClass == null ? speechRecognizerDeviceRequestStubClass = org.sytevan.deviceIO.IO.SpeechRecognizerDeviceRequestHelper.loadClass("org.sytevan.deviceIO.IO._SpeechRecognizerDeviceRequestStub") :speechRecognizerDeviceRequestStubClass));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,SpeechRecognizerDeviceRequest value){

	ostream.write_Object(value);
    }

    static Class speechRecognizerDeviceRequestStubClass;

    public static SpeechRecognizerDeviceRequest narrow(org.omg.CORBA.Object obj){

	if(obj == null){
	    return null;
	}

	else if(obj instanceof SpeechRecognizerDeviceRequest){
	    return (SpeechRecognizerDeviceRequest)obj;

	}
	else if(!obj._is_a(id())){
	    // A reference whose repository ID does not match this interface is rejected with BAD_PARAM
	    // instead of being wrapped in a stub.
	    throw new org.omg.CORBA.BAD_PARAM();
		}
	else {
	    // The new stub reuses the delegate of the incoming reference, so calls on it reach the
	    // same remote object.
	    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
	    return new _SpeechRecognizerDeviceRequestStub(delegate);
	}
    }

    static Class loadClass(java.lang.String className){
	try{
	    return Class.forName(className);
	}
	catch(java.lang.ClassNotFoundException e){
	    // A missing stub class is rethrown as NoClassDefFoundError, which is an Error, so handlers
	    // that catch only Exception will not see it.
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
}


// ***** EOF *****
