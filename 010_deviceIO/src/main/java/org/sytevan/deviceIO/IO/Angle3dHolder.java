/*
 * Lets an Angle3d pass as a CORBA out or inout argument. _read and _write hand the marshalling to
 * Angle3dHelper, and _type reports that helper's TypeCode.
 */
package org.sytevan.deviceIO.IO;

/**
 * 3次元角度位置情報Holderクラス。
 */
public final class Angle3dHolder implements org.omg.CORBA.portable.Streamable{

        /**
         * Angle3dを保持するpublicフィールド。
         */
	public Angle3d value = null;

        /**
         * 空のAngle3dHolderを構築する。
         */
	public Angle3dHolder() {}

        /**
         * 指定されたAngle3dで満たされるAngle3dHolderを構築する。
         * @param initialValue 保持情報Angle3d。
         */
	public Angle3dHolder (Angle3d initialValue) {
		value = initialValue;
	}

	/**
	 * Replaces value with a newly read instance rather than filling the old one.
	 */
	public void _read (org.omg.CORBA.portable.InputStream i) {
		value = Angle3dHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o) {
		Angle3dHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type () {
		return Angle3dHelper.type ();
	}

} // class Angle3dHolder
