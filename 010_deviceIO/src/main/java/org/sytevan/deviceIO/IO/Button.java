package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

/**
 * ボタン状態、ボタン押下状態が変化したかを示す構造体。
 */
public final class Button implements IDLEntity {

	 /**
         * ボタンの押下状態を示す。
         */
	public boolean pressed = false;

         /**
         * ボタンの押下状態が前回と異なるかを示す。
         */
	public boolean changed	= false;

	/**
	 * 初期化されたButtonを構築する。
	 * pressedフラグ、changedフラグは共にfalseに初期化される。
	 */
	public Button()	{}

	/**
	 * Buttonを構築する。
	 * 各パラメータには指定された値が設定される。
         * @param _pressed <CODE>pressed</CODE>フラグ
         * @param _changed <CODE>changed</CODE>フラグ
	 */
	public Button (boolean _pressed, boolean _changed) {
		// Both flags are set as given; nothing ties changed to a previous pressed value.
		pressed = _pressed;
		changed = _changed;
	}

} // Button
