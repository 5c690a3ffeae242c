/*
 * Converts TextToSpeechDeviceNotice references to and from CORBA streams and Any values. write
 * sends the reference as a plain object. read fetches it with the stub class, and narrow turns it
 * into a typed reference by checking the repository ID and wrapping the delegate in a
 * _TextToSpeechDeviceNoticeStub. type creates the interface TypeCode once and shares it with
 * insert and the Holder.
 */
package org.sytevan.deviceIO.IO;

public abstract class TextToSpeechDeviceNoticeHelper{

    public TextToSpeechDeviceNoticeHelper() {
    }

    private static String _id = "IDL:IO/TextToSpeechDeviceNotice:1.0";
    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static void insert(org.omg.CORBA.Any any,TextToSpeechDeviceNotice that){

	org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
	any.type(type());
	write(out,that);
	// The value is re-read into the Any from a new input stream over the written bytes, tagged
	// with the interface TypeCode.
	any.read_value(out.create_input_stream(), type());
    }

    public static TextToSpeechDeviceNotice extract(org.omg.CORBA.Any any){
	return read(any.create_input_stream());

    }

    /**
     * Built once on first use; synchronized so concurrent first calls share one cached TypeCode.
     */
    synchronized public static org.omg.CORBA.TypeCode type(){
	if(__typeCode == null){
	    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
	    __typeCode = orb.create_interface_tc(id(),"TextToSpeechDeviceNotice");
	}
	return __typeCode;
    }

    public static String id(){
	return _id;
    }

    public static TextToSpeechDeviceNotice read(org.omg.CORBA.portable.InputStream istream){


	// The stub class is resolved by name the first time and reused after that; read_Object needs
	// it to create the proxy that narrow checks.
	return narrow(istream.read_Object(textToSpeechDeviceNoticeStubClass == null ? textToSpeechDeviceNoticeStubClass = org.sytevan.deviceIO.IO.TextToSpeechDeviceNoticeHelper.loadClass("org.sytevan.deviceIO.IO._TextToSpeechDeviceNoticeStub") :textToSpeechDeviceNoticeStubClass));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,TextToSpeechDeviceNotice value){

	ostream.write_Object(value);
    }

    static Class textToSpeechDeviceNoticeStubClass;

    public static TextToSpeechDeviceNotice narrow(org.omg.CORBA.Object obj){

	if(obj == null){
	    return null;
	}

	else if(obj instanceof TextToSpeechDeviceNotice){
	    // A reference that is already a typed notice passes through unchanged, with no remote
	    // _is_a call.
	    return (TextToSpeechDeviceNotice)obj;

	}
	else if(!obj._is_a(id())){
	    // A reference that is not a TextToSpeechDeviceNotice by repository ID ends in BAD_PARAM.
	    throw new org.omg.CORBA.BAD_PARAM();
		}
	else {
	    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
	    // Shares the delegate of the incoming reference, so the stub calls the same remote object.
	    return new _TextToSpeechDeviceNoticeStub(delegate);
	}
    }

    static Class loadClass(java.lang.String className){
	try{
	    return Class.forName(className);
	}
	catch(java.lang.ClassNotFoundException e){
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
}


// ***** EOF *****
