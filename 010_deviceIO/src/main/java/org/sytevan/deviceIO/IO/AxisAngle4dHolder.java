/*
 * Streamable holder for an AxisAngle4d. Reading, writing and the TypeCode all delegate to
 * AxisAngle4dHelper, and value starts null until set or read.
 */
package org.sytevan.deviceIO.IO;

/**
 * 回転軸と回転角度による姿勢(回転)情報Holderクラス。
 */
public final class AxisAngle4dHolder implements org.omg.CORBA.portable.Streamable{

	public AxisAngle4d value = null;

	public AxisAngle4dHolder() {}

	public AxisAngle4dHolder(AxisAngle4d initialValue) {
		value = initialValue;
	}
	
	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = AxisAngle4dHelper.read (i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		AxisAngle4dHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return AxisAngle4dHelper.type ();
	}

} // class AxisAngle4dHolder
