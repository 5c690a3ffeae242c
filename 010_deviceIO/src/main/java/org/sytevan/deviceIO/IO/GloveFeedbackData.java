/*
 * Feedback values sent to a glove, held as one array of doubles.
 */
package org.sytevan.deviceIO.IO;

public final class GloveFeedbackData implements org.omg.CORBA.portable.IDLEntity
{
	public double value[] = null;

	public GloveFeedbackData(){};

	/**
	 * The array is kept by reference, not copied.
	 */
	public GloveFeedbackData(double values[])
	{
		value = values;
	};
}
