/*
 * Wraps one array of double values, the argument type of setFeedback. The array is kept by
 * reference.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class HumanHandFeedbackData
	implements IDLEntity
{        
	public double[] value = null;

	public HumanHandFeedbackData ()
	{
	}

	public HumanHandFeedbackData (
		double[] _value)
	{
		value = _value;
	}

}
