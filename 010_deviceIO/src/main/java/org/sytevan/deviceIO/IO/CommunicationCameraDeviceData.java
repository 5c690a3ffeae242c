/*
 * Value type describing a networked camera's settings: a pan-tilt vector, focus, zoom and iris as
 * doubles, and flags for automatic focus and exposure. The empty constructor leaves panTilt null
 * and all numbers zero, and the full constructor assigns each argument unchanged.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.portable.IDLEntity;

/**
 * 通信機能付きカメラのデータ表現構造体。
 */ 
public final class CommunicationCameraDeviceData implements IDLEntity {

	/**
	 * パン・チルト角度を制御する(ステレオカメラ、即ちパン・チルト台に固定された2本以上のカメラでは必要なし。)。
	 */
	public Vector2d panTilt = null;

	/**
	 * フォーカス距離を制御する（フル・オート・フォーカスの場合無効）。
	 */	
	public double focus = 0.0;

	/**
	 * ズームインを制御する。
	 */	
	public double zoom	= 0.0;

	/**
	 * Zoomが1倍の時、2が全開（ここは反転か正転化を未確定） 　
	 */
	public double iris	= 0.0;

	/**
	 * フルオートフォーカス -focusが無効。
	 */	
	public boolean autoFocus = false;

	/**
	 * フルオート露出 +irisが無効。
	 */	
	public boolean autoExposure	= false;

	public CommunicationCameraDeviceData() {}
	
	/**
	 * CommunicationCameraDeviceDataを構築する。
	 * 各パラメータには指定された値が設定される。
	 */
	public CommunicationCameraDeviceData (Vector2d _panTilt,
										  double _focus,
										  double _zoom,
										  double _iris,
										  boolean _autoFocus,
										  boolean _autoExposure) {
		// Stores the caller's Vector2d reference itself, so later changes to that object show
		// through here.
		panTilt = _panTilt;
		focus = _focus;
		zoom = _zoom;
		iris = _iris;
		autoFocus = _autoFocus;
		autoExposure = _autoExposure;
	}
} // class CommunicationCameraDeviceData
