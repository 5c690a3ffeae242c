/*
 * Streamable holder for a ClockDeviceRequest reference. It delegates reading, writing and type
 * lookup to ClockDeviceRequestHelper, and value is null until set.
 */
package org.sytevan.deviceIO.IO;

public final class ClockDeviceRequestHolder implements org.omg.CORBA.portable.Streamable{

	public ClockDeviceRequest value = null;


	public ClockDeviceRequestHolder() {}

	public ClockDeviceRequestHolder (ClockDeviceRequest initialValue) {
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i) {
		value = ClockDeviceRequestHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o) {
		ClockDeviceRequestHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type () {
		return ClockDeviceRequestHelper.type ();
	}

} // class ClockDeviceRequestHolder
