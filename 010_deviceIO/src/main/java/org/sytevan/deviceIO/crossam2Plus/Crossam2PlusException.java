package org.sytevan.deviceIO.crossam2Plus;

/**
 * <code><pre>
 *
 * 機能概要:	例外処理用クラス
 *
 * </pre></code>
 */
public class Crossam2PlusException extends RuntimeException{

	/**
	 * <code><PRE><B>
	 * 機能概要:コンストラクタ
	 * 特記事項:なし
	 * </B></PRE></code>
	 */
	public Crossam2PlusException(String message) {
		super(message);
	}
}
