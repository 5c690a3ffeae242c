/*
 * Moves TrackerDeviceNotice references between Java and CORBA streams or Any values. write emits
 * the reference as a generic object. read obtains it with the cached stub class, and narrow checks
 * its repository ID before wrapping its delegate in a _TrackerDeviceNoticeStub. type lazily builds
 * the interface TypeCode used by insert and the Holder.
 */
package org.sytevan.deviceIO.IO;

public abstract class TrackerDeviceNoticeHelper{

    public TrackerDeviceNoticeHelper() {
    }

    private static String _id = "IDL:IO/TrackerDeviceNotice:1.0";
    private static org.omg.CORBA.TypeCode __typeCode = null;

    public static void insert(org.omg.CORBA.Any any,TrackerDeviceNotice that){

	org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
	any.type(type());
	write(out,that);
	// Fills the Any from the just-written bytes under the interface TypeCode, so it carries the
	// encoded reference.
	any.read_value(out.create_input_stream(), type());
    }

    public static TrackerDeviceNotice extract(org.omg.CORBA.Any any){
	return read(any.create_input_stream());

    }

    /**
     * The TypeCode is created once, on first call, under the class lock, then returned from the
     * cache.
     */
    synchronized public static org.omg.CORBA.TypeCode type(){
	if(__typeCode == null){
	    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
	    __typeCode = orb.create_interface_tc(id(),"TrackerDeviceNotice");
	}
	return __typeCode;
    }

    public static String id(){
	return _id;
    }

    public static TrackerDeviceNotice read(org.omg.CORBA.portable.InputStream istream){


	// Loads the stub class by name the first time and reuses it on later reads.
	return narrow(istream.read_Object(trackerDeviceNoticeStubClass == null ? trackerDeviceNoticeStubClass = org.sytevan.deviceIO.IO.TrackerDeviceNoticeHelper.loadClass("org.sytevan.deviceIO.IO._TrackerDeviceNoticeStub") :trackerDeviceNoticeStubClass));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,TrackerDeviceNotice value){

	ostream.write_Object(value);
    }

    static Class trackerDeviceNoticeStubClass;

    public static TrackerDeviceNotice narrow(org.omg.CORBA.Object obj){

	if(obj == null){
	    return null;
	}

	else if(obj instanceof TrackerDeviceNotice){
	    return (TrackerDeviceNotice)obj;

	}
	else if(!obj._is_a(id())){
	    // A reference that does not report this repository ID gets BAD_PARAM rather than a stub.
	    throw new org.omg.CORBA.BAD_PARAM();
		}
	else {
	    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
	    // Reuses the delegate of the incoming reference, so the stub reaches the same remote
	    // object.
	    return new _TrackerDeviceNoticeStub(delegate);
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
