/*
 * Holds a matrix of doubles as a nested array plus a changed flag. Nothing here checks the array's
 * shape.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class Matrix4d
	implements IDLEntity
{        
	public double[][] m = null;
	public boolean changed = false;

	public Matrix4d ()
	{
	}

	public Matrix4d (
		double[][] _m,
		boolean _changed)
	{
		m = _m;
		changed = _changed;
	}

}
