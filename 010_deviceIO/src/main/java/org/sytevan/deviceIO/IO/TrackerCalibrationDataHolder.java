/*
 * Holds a TrackerCalibrationData struct as a Streamable so it can travel as a CORBA out or inout
 * argument. All marshalling and the TypeCode come from TrackerCalibrationDataHelper.
 */
package org.sytevan.deviceIO.IO;

public final class TrackerCalibrationDataHolder implements org.omg.CORBA.portable.Streamable{
    public TrackerCalibrationData value = null;

    public TrackerCalibrationDataHolder() {
    }

    public TrackerCalibrationDataHolder(TrackerCalibrationData initialValue) {
	value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = TrackerCalibrationDataHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
	TrackerCalibrationDataHelper.write(o,value);
    }

    public org.omg.CORBA.TypeCode _type() {
	return TrackerCalibrationDataHelper.type();
    }
}



// ***** EOF *****
