/*
 * Holds glove angle readings as an int array and is sent through rawDataNotice. The constructor
 * keeps the caller's array.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

final public class HumanHandRawData
	implements IDLEntity
{        
	public int[] gloveAngleRawData = null;

	public HumanHandRawData ()
	{
	}

	public HumanHandRawData (
		int[] _gloveAngleRawData)
	{
		gloveAngleRawData = _gloveAngleRawData;
	}

}
