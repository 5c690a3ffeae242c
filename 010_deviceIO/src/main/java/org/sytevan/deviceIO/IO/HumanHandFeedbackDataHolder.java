/*
 * Streamable box for HumanHandFeedbackData, used when it is passed as an out or inout parameter.
 * All three stream methods forward to HumanHandFeedbackDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class HumanHandFeedbackDataHolder
	implements Streamable
{
	public HumanHandFeedbackData value = null;

	public HumanHandFeedbackDataHolder ()
	{
	}
	public HumanHandFeedbackDataHolder (HumanHandFeedbackData initialValue)
	{
		value = initialValue;
	}
	public void _read (InputStream i) 
	{
		// Overwrites value with the helper's decoded result.
		value = HumanHandFeedbackDataHelper.read (i);
	}
	public void _write (OutputStream o)
	{
		HumanHandFeedbackDataHelper.write (o, value);
	}
	public TypeCode _type ()
	{
		return HumanHandFeedbackDataHelper.type ();
	}
}
