package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

/**
 * 3次元角度位置情報クラス。<br>
 * 各軸の値を保持する。<br>
 * また、値が変化したかどうかを示す、<br>
 * <CODE>changed</CODE>フラグを付加する。<br>
 */
public final class Angle3d implements IDLEntity{

        /**
         * X軸値。
         */
	public double x = 0.0;

        /**
         * Y軸値。
         */
	public double y = 0.0;


        /**
         * Z軸値。
         */
	public double z = 0.0;

        /**
         * データが変化しているかを示すフラグ。
         */
	public boolean changed = false;

	/**
	 * 初期化されたAngle3dを構築する。
	 * x・y・z軸は0.0に、changedフラグはfalseに初期化される。
	 */
	public Angle3d() {}

	/**
	 * Angle3dを構築する。各パラメータには指定された値が設定される。
	 * @param _x x軸の値
	 * @param _y y軸の値
	 * @param _z z軸の値
	 * @param _changed データ変化フラグの値。
	 */
public Angle3d (double _x, double _y, double _z, boolean _changed) {
		// Fields are assigned directly with no range check on the axis values.
		x = _x;
		y = _y;
		z = _z;
		changed = _changed;
	}

} // class Angle3d
