/*
 * Holds one sensor sample as a double total pressure and a two-dimensional center-of-force point.
 * The point stays null until it is set.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class NittaSensorDeviceData
	implements IDLEntity
{        
	public double totalPressure = 0;
	public Point2d centerOfForce = null;

	public NittaSensorDeviceData ()
	{
	}

	public NittaSensorDeviceData (
		double _totalPressure,
		Point2d _centerOfForce)
	{
		totalPressure = _totalPressure;
		centerOfForce = _centerOfForce;
	}

}
