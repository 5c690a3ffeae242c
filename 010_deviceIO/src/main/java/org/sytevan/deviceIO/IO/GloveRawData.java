/*
 * Raw glove readings, held as one array of ints.
 */
package org.sytevan.deviceIO.IO;

public final class GloveRawData implements org.omg.CORBA.portable.IDLEntity
{
	public int gloveAngleRawData[] = null;

	public GloveRawData(){};

	/**
	 * The array is stored as given, without a copy.
	 */
	public GloveRawData(int rawData[])
	{
		gloveAngleRawData = rawData;
	};
}
