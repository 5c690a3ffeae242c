/*
 * Boxes a TrackerDeviceData struct as a Streamable for CORBA out and inout parameters. Marshalling
 * and the TypeCode are taken from TrackerDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

public final class TrackerDeviceDataHolder implements org.omg.CORBA.portable.Streamable{
    public TrackerDeviceData value = null;

    public TrackerDeviceDataHolder() {
    }

    public TrackerDeviceDataHolder(TrackerDeviceData initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = TrackerDeviceDataHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	TrackerDeviceDataHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return TrackerDeviceDataHelper.type();
    }
}



// ***** EOF *****
