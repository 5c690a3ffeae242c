/*
 * Wraps one HumanHandCalibrationData in a mutable Streamable box so it can be passed as an out or
 * inout argument. _read, _write and _type each forward to HumanHandCalibrationDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class HumanHandCalibrationDataHolder
	implements Streamable
{
	public HumanHandCalibrationData value = null;

	public HumanHandCalibrationDataHolder ()
	{
	}
	public HumanHandCalibrationDataHolder (HumanHandCalibrationData initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		// Replaces value with whatever the helper decodes and drops any earlier reference.
		value = HumanHandCalibrationDataHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		HumanHandCalibrationDataHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return HumanHandCalibrationDataHelper.type ();
	}
}
