/*
 * Carries two ints, count and index, with one id string. It is the argument of
 * calibrationIDDataNotice.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class IDData
	implements IDLEntity
{        
	public int count = 0;
	public int index = 0;
	public String id = null;

	public IDData ()
	{
	}

	public IDData (
		int _count,
		int _index,
		String _id)
	{
		count = _count;
		index = _index;
		id = _id;
	}

}
