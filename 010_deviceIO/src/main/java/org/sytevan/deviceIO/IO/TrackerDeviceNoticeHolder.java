/*
 * Boxes a TrackerDeviceNotice reference as a Streamable for CORBA out and inout parameters. value
 * begins null, and every read, write and TypeCode lookup goes through TrackerDeviceNoticeHelper.
 */
package org.sytevan.deviceIO.IO;

public final class TrackerDeviceNoticeHolder implements org.omg.CORBA.portable.Streamable{
    public TrackerDeviceNotice value = null;

    public TrackerDeviceNoticeHolder() {
    }

    public TrackerDeviceNoticeHolder(TrackerDeviceNotice initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = TrackerDeviceNoticeHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	TrackerDeviceNoticeHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return TrackerDeviceNoticeHelper.type();
    }
}



// ***** EOF *****
