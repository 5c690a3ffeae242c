/*
 * Marshals TextToSpeechDeviceRequest object references for CORBA streams and Any values. write
 * puts the reference out as a generic object. read brings it back using the lazily loaded stub
 * class and passes it to narrow, which returns it unchanged if already typed, rejects a wrong
 * repository ID and otherwise wraps the delegate in a _TextToSpeechDeviceRequestStub. The cached
 * TypeCode from type is used by insert and the Holder.
 */
package org.sytevan.deviceIO.IO;

public abstract class TextToSpeechDeviceRequestHelper{

    public TextToSpeechDeviceRequestHelper() {
    }

    private static String _id = "IDL:IO/TextToSpeechDeviceRequest:1.0";
    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static void insert(org.omg.CORBA.Any any,TextToSpeechDeviceRequest that){

	org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
	any.type(type());
	write(out,that);
	// Copies the freshly written reference into the Any with the interface TypeCode, so the Any
	// does not depend on the output stream afterwards.
	any.read_value(out.create_input_stream(), type());
    }

    public static TextToSpeechDeviceRequest extract(org.omg.CORBA.Any any){
	return read(any.create_input_stream());

    }

    /**
     * First caller creates the TypeCode through the default ORB and later callers get the cached
     * one; the lock keeps the creation to one thread at a time.
     */
    synchronized public static org.omg.CORBA.TypeCode type(){
	if(__typeCode == null){
	    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
	    __typeCode = orb.create_interface_tc(id(),"TextToSpeechDeviceRequest");
	}
	return __typeCode;
    }

    public static String id(){
	return _id;
    }

    public static TextToSpeechDeviceRequest read(org.omg.CORBA.portable.InputStream istream){


	// Resolves the stub class by name on the first read and keeps it for later reads.
	return narrow(istream.read_Object(textToSpeechDeviceRequestStubClass == null ? textToSpeechDeviceRequestStubClass = org.sytevan.deviceIO.IO.TextToSpeechDeviceRequestHelper.loadClass("org.sytevan.deviceIO.IO._TextToSpeechDeviceRequestStub") :textToSpeechDeviceRequestStubClass));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,TextToSpeechDeviceRequest value){

	ostream.write_Object(value);
    }

    static Class textToSpeechDeviceRequestStubClass;

    public static TextToSpeechDeviceRequest narrow(org.omg.CORBA.Object obj){

	if(obj == null){
	    return null;
	}

	else if(obj instanceof TextToSpeechDeviceRequest){
	    return (TextToSpeechDeviceRequest)obj;

	}
	else if(!obj._is_a(id())){
	    // A reference whose remote type does not match this interface's repository ID is rejected
	    // with BAD_PARAM.
	    throw new org.omg.CORBA.BAD_PARAM();
		}
	else {
	    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
	    // The stub takes over the delegate of the given reference and so targets the same remote
	    // object.
	    return new _TextToSpeechDeviceRequestStub(delegate);
	}
    }

    static Class loadClass(java.lang.String className){
	try{
	    return Class.forName(className);
	}
	catch(java.lang.ClassNotFoundException e){
	    // An absent stub class becomes NoClassDefFoundError, an Error rather than an Exception.
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
}


// ***** EOF *****
