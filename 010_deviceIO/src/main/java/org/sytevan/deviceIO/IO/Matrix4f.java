/*
 * Float version of Matrix4d: a nested float array with a changed flag, used for the hand and joint
 * transforms in HumanHandDeviceData.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class Matrix4f
	implements IDLEntity
{        
	public float[][] m = null;
	public boolean changed = false;

	public Matrix4f ()
	{
	}

	public Matrix4f (
		float[][] _m,
		boolean _changed)
	{
		m = _m;
		changed = _changed;
	}

}
