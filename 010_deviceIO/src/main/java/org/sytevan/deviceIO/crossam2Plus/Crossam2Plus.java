/*
 * Drives a serially attached remote-control unit by queuing commands and matching the replies to
 * them. config sets 9600 baud, 8 data bits, 1 stop bit, no parity and no flow control. It then
 * opens the port, registers this object as the port listener, starts the worker thread, waits one
 * second and checks the connection. Public methods append byte commands to llist. childThread
 * sends the head command only while state is IDLE and times out BUSY commands. serialEvent turns
 * replies into state, retPacket and success, which waitForReturn polls. Read data arrives as
 * hex-digit text and is decoded into readBuf.
 */
package org.sytevan.deviceIO.crossam2Plus;

import java.util.LinkedList;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

import org.sytevan.deviceIO.serial.SerialDevice;
import org.sytevan.deviceIO.serial.SerialDeviceException;

/**<code><pre>

   功能概要:
	Crossam2Plus制御用クラス

 </pre></code>
 */
public class Crossam2Plus extends SerialDevice implements SerialPortEventListener {

	private static boolean debugOn = false;
	private static final String RET_OK     = "";	// 正常終了
	private static final String RET_NG     = "";	// 異常終了
	private static final String RET_GO     = "";	// 受け付け完了
	/**
	 * BUSY is set when a command is written, REC_CONF when an acceptance reply arrives while BUSY,
	 * and IDLE when the next queued command may be sent.
	 */
	private static final int    BUSY       = 1;
	private static final int    IDLE       = 2;
	private static final int    REC_CONF   = 3;
	/**
	 * Milliseconds, used both by the BUSY timeout in childThread and by the polling limit in
	 * waitForReturn.
	 */
	private static final long   TIME_OUT   = 1000;

	/**
	 * setCommand appends here; childThread removes the head only after it has been written.
	 */
	private LinkedList llist;                          // コマンド格納リスト
	private int    state = IDLE;                       // 受信状態
	private long   sendTime;							// コマンド送信時間
	private byte[] sendCommand=null;					// 送信コマンド
	private byte[] retPacket=null;						// 受信パケット
	private boolean success;							// 正常終了チェック
	private boolean readOn;								// ＲＥＡＤコマンド発効チェック
	private int     readCnt;							// ＲＥＡＤ受信数
	private int     readCntMax;							// ＲＥＡＤ受信最大数
	private byte[] readBuf;								// ＲＥＡＤ用バッファ変数
	/**
	 * False means the next hex digit fills the upper nibble of readBuf[readCnt].
	 */
	private boolean flip;								// 上位/下位4bit切り替え用

	/**
	 * <code><PRE><B>
	 * 機能概要:Crossam2Plusコンストラクタ
	 * 特記事項:なし
	 * </B></PRE></code>
	 */
	public Crossam2Plus() {
		llist = new LinkedList();
	}
	
	/**
	 * <code><PRE><B>
	 * 機能概要:更新処理
	 * 特記事項:なし
	 * </B></PRE></code>
	 */
	public void update() {
	}

	/**
	 * <code><PRE><B>
	 * 機能概要:コンフィグ処理
	 * 特記事項:なし
	 * </B></PRE></code>
	 */
	public void config() throws SerialDeviceException {
		// シリアルポートパラメータの設定とポートのオープン
		sparams.setBaudRate(9600);					// 転送スピード
		sparams.setDatabits("8");					// ﾃﾞｰﾀﾋﾞｯﾄ
		sparams.setStopbits("1");					// ｽﾄｯﾌﾟﾋﾞｯﾄ
		sparams.setParity(SerialPort.PARITY_NONE);						// ﾊﾟﾘﾃｨ
		sparams.setFlowControlIn(0);				// ﾌﾛｰｺﾝﾄﾛｰﾙ
		sparams.setFlowControlOut(0);				// ﾌﾛｰｺﾝﾄﾛｰﾙ
		openPort();

		// リスナースタート
		try {
			sc.addPortEventListener(this);
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
		runThread();

		try {
			Thread.sleep(1000);		// リモコン起動待ち
		}
		catch (Exception e) {}

		// 接続確認
		checkConnection();
	}
	
	/**
	 * <code><PRE><B>
	 * 機能概要:終了処理
	 * 特記事項:なし
	 * </B></PRE></code>
	 */
	public void terminate() {
		// 子スレッド終了
		if (isRunning()) killThread();
	
		// シリアルポートのクローズ
		closePort();

	}
	
	/**
	 * <code><PRE><B>
	 * 機能概要:シリアルイベント処理
	 * 特記事項:なし
	 * </B></PRE></code>
	 */
	public synchronized void serialEvent(SerialPortEvent e) {
		switch(e.getEventType()) {
		case SerialPortEvent.DATA_AVAILABLE:
			byte[] tarray  = new byte[18];
			// Reads at most 18 bytes, and only the first trcnt of them are inspected or copied.
			int trcnt = sc.read(tarray);

			dprint(tarray, trcnt, "@+");
			// コマンド実行成功
			if (commCompare(tarray, trcnt, RET_OK)) {
				state = IDLE;
				retPacket = copyArray(tarray, trcnt);

				success = true;
			}
			// コマンド実行失敗
			else if (commCompare(tarray, trcnt, RET_NG)) {
				state = IDLE;
				retPacket = copyArray(tarray, trcnt);
			}
			// コマンド実行受付完了
			else if (commCompare(tarray, trcnt, RET_GO)) {
				if (state == BUSY) {
					state = REC_CONF;
					retPacket = copyArray(tarray, trcnt);
				}
			}
			// リモコンからの返送
			else if (commCompare(sendCommand, 2, RET_GO)) {

				int hi,low;										// 上位、下位
				int beg;										// バッファ開始位置

				if (readOn) {
					beg = 8;
					readOn    = false;
					readCnt   = 0;
					flip = false;
					// The first read packet starts with two hex digits giving the byte count; for
					// example "1A" gives hi=16 and low=10, so readCntMax=26, and the data starts
					// at offset 8.
					low = (Integer.parseInt(String.valueOf((char)tarray[1]), 16));
					hi  = (Integer.parseInt(String.valueOf((char)tarray[0]), 16)) << 4;
					readCntMax = hi | low;
					readBuf   = new byte[readCntMax];
				}
				else
					beg = 0;

				// Each hex character is one nibble and CR/LF are skipped, so '3' then 'F' gives
				// 0x30|0x0F=0x3F. flip and readCnt persist across events, so a byte may span two
				// packets.
				for(int i=beg;i<trcnt;i++) {
					byte data = tarray[i];
					if (data == 0x0a || data == 0x0d) continue;
					int idata = Integer.parseInt(String.valueOf((char)data), 16);

					// 上位・下位4bitの切り替え
					if (flip) {
						readBuf[readCnt] |= (byte)idata;
						flip = !flip;
						readCnt ++;
					} else {
						readBuf[readCnt]  = (byte)(idata << 4);
						flip = !flip;
					}
				}
				// Setting retPacket here is what ends the waitForReturn call in keyRead.
				if (readCnt >= readCntMax) {
					state = IDLE;
					retPacket = copyArray(readBuf, readBuf.length);
					success = true;
				}
			} else {
				System.out.println("Unknown");
			}
			break;
		}
	}

	/**
	 * <code><PRE><B>
	 * 機能概要:コマンドセット
	 * 特記事項:なし
	 * </B></PRE></code>
	 */
	public synchronized void setCommand(final byte[] command) {

		llist.add(command);
	}
	
	/**
	 * 機能概要:接続確認
	 */
	public boolean checkConnection() {
		return checkConnection(true);
	}
	/**
	 * success is reset to false by childThread when the probe is sent, so a timeout returns false.
	 */
	public boolean checkConnection(boolean cnfOnErr) {

		byte[] bcommand = (RET_OK).getBytes();
		setCommand(bcommand);
		try{
			waitForReturn(bcommand);
		}
		catch (Crossam2PlusException e) {
			// 応答がない場合は通信の再設定を試みる
			if (cnfOnErr) {
				configCom();
			}
			clearState();
		}

		return success;
	}
	/**
	 * 機能概要:シグナル送信
	 */
	public void sendSignal(int dial, int key) {
		// 範囲チェック
		if (dial <0 || 5<dial  ||
			key  <0 || 40<key) {
			return;
		}

		// 定期的な接続確認は必要か？
		checkConnection(false);
		// For example, dial 2 and key 15 give "2,15\r"; the command is not waited for.
		byte[] bcommand = (""+dial+","+key+"\r").getBytes();
		setCommand(bcommand);

	}
	/**
	 * 機能概要:シグナル送信ストップ
	 */
	public void stopSignal() {
		sendBreak(100);
	}
	/**
	 * 機能概要:LED制御
	 */
	public void controlLED(boolean flag) {
		// 定期的な接続確認は必要か？
		checkConnection(false);
		byte[] bcommand = (""+(flag?1:0)+"\r").getBytes();
		setCommand(bcommand);
	}
	/**
	 * キーデータ読み込み
	 *
	 * @param  dial          ダイアル番号
	 * @param  key           キー番号
	 * @return byte[]        読み込んだデータ
	 *
	 */
	public byte[] keyRead(int dial, int key) {
		// 定期的な接続確認は必要か？
		if (!checkConnection(false)) return null;

		// Tells serialEvent that the next data packet carries the length header.
		readOn  = true;
		readBuf = null;

		byte[] bcommand = (""+dial+","+key+"\r").getBytes();
		setCommand(bcommand);
		try {
			waitForReturn(bcommand);
		} catch (Crossam2PlusException e) {
			clearState();
			return null;
		}

		// readBuf, not retPacket, is returned, because clearState does not reset readBuf.
		return readBuf;
	}
	/**
	 * キーデータ書き込み
	 *
	 * @param  dial          ダイアル番号
	 * @param  key           キー番号
	 * @param  bytes         送信データ
	 *
	 */
	public void keyWrite(int dial, int key, byte[] bytes)  {
		// 定期的な接続確認は必要か？
		if (!checkConnection(false)) return;

		// For example, dial 1, key 3 and 4 data bytes give "1,3 4\r"; the data is sent only after
		// this header succeeds.
		byte[] bcommand = (""+dial+","+key+" "+String.valueOf(bytes.length)+"\r").getBytes();
		setCommand(bcommand);
		try {
			waitForReturn(bcommand);
		} catch (Crossam2PlusException e) {
			clearState();
			return;
		}
		if (!success) return;

		for(int i=0; i<bytes.length; i++) {
			byte[] packet = new byte[3];
			byte b = bytes[i];
			// Each byte becomes two lowercase hex characters plus CR, with zero padding, so 0x0A
			// is sent as "0a\r". These writes bypass the queue and state.
			String str = Integer.toHexString(b & 0xff);
			if (str.length()!=2) {
				packet[0] = '0';
				packet[1] = (byte)str.charAt(0);
			} else {
				packet[0] = (byte)str.charAt(0);
				packet[1] = (byte)str.charAt(1);
			}
			packet[2] = '\r';
			sc.write(packet);									// 送信
		}
		// 返事を待たない
		return;
	}

	/**
	 * 機能概要:子スレッド処理（コマンド送信）
	 */
	protected void childThread() {

		// 実行間隔調整
		try {
			Thread.sleep(50);
		} catch (Exception e) {}

		// The sleep comes first so polling is paced at 50 ms or more even when there is nothing to
		// send.
		if (!sc.isOpen()|| llist.isEmpty()) return;
		byte[] command = (byte[]) llist.getFirst();

		// コマンド実行制御
		if (state == IDLE) {
			success     = false;
			state       = BUSY;
			sendTime    = System.currentTimeMillis();
			sendCommand = command;
			retPacket   = null;
			dprint(command, command.length,"@@");
			for(int i=0;i<command.length;i++) {
				try {
					Thread.sleep(10);
				} catch (Exception e) {}
				sc.write(command[i]);
			}
			llist.removeFirst();
		}
		// タイムアウト制御
		if (state == BUSY) {
			// Only BUSY times out here; a command left in REC_CONF waits for a final reply.
			if (System.currentTimeMillis() - sendTime > TIME_OUT) {
				clearState();
			}
		}
	}
	/**
	 * 機能概要:状態クリア
	 */
	private void clearState() {
		state       = IDLE;
		sendTime    = 0;
		sendCommand = null;
		retPacket   = null;
	}
	/**
	 * 機能概要:リターン待ち
	 */
	private void waitForReturn(byte[] cmd) {
		long st = System.currentTimeMillis();
		do {
			// The reply counts only if the pending command is the same array object this caller
			// queued, so a reply to another caller's command does not end this wait.
			if (retPacket!=null && sendCommand==cmd) {
				clearState();
				return;
			}
			try {
				Thread.sleep(2);
			} catch (Exception e) {}
		} while (System.currentTimeMillis() - st <= TIME_OUT);
		// This exception is unchecked; every caller here catches it and calls clearState.
		throw new Crossam2PlusException("waitForReturn(): Time-out occurred.");
	}
	/**
	 * 機能概要:２つのコマンドが等しいか比較
	 */
	protected boolean commCompare(byte[] retComm, int retCommCnt, String comm){

		// Prefix test: it is true only when the first bytes of retComm equal every byte of comm
		// within retCommCnt.
		if (retComm==null) return false;
		byte[] bcomm = comm.getBytes();

		for(int i=0;i<bcomm.length;i++) {
			if ( i>=retCommCnt || bcomm[i]!=retComm[i]) return false;
		}

		return true;
	}
	/**
	 * 機能概要:byte型配列コピー
	 */
	private byte[] copyArray(byte[] array, int size) {

		// size must not exceed array.length.
		byte[] rarray = new byte[size];
		for (int i=0;i<size;i++)
			rarray[i] = array[i];

		return rarray;
	}
	/**
	 * 機能概要:通信の再設定
	 * 受付完了の応答を待ってから転送制御をパッチする
	 */
	private void configCom() {

		long stime = System.currentTimeMillis();

		System.out.println(  "接続確認を行いましたが応答がありません。\n"
						    +"リモコンの録画ボタンを押しながら電源ボタンを押し、F14キー(ダイアル左下)を押してください。");

		// Forcing BUSY lets an acceptance reply move state to REC_CONF, which this loop polls for
		// up to 30000 ms.
		state = BUSY;
		// 30秒以内に実際にセットしたか？
		while (System.currentTimeMillis() - stime < 30000) {
			if (state == REC_CONF) {
				_configCom();
				return;
			}
		}
		System.out.println("通信の初期化は行われませんでした。");
	}
	/**
	 * 機能概要:
	 * 転送制御をパッチ
	 */
	private void _configCom() {

		System.out.print("通信の初期化....");
		char[] patchData =
		{
		};

		// Builds a 256-byte block filled with 0xff and overlays patchData from index 0. Each byte
		// is written 10 ms apart, about 2.6 s in total.
		byte[] bpatchData = new byte[256];
		for(int i=0;i<bpatchData.length;i++) {
			bpatchData[i] = (byte)0xff;
		}
		for(int i=0;i<patchData.length;i++) {
			bpatchData[i] = (byte)patchData[i];
		}
		for(int i=0;i<bpatchData.length;i++) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {}
			sc.write(bpatchData[i]);
		}
		System.out.println("");
	}
	/**
	 * 機能概要:
	 * バイト配列プリント表示（切り替え可）
	 * debugOnの場合にバイト配列を表示するdebug用メソッド
	 */
	private void dprint(byte[] bytes, int len, String sep) {
		// CR and LF are printed as numeric codes only, so line breaks in the data do not break the
		// output.
		if ( debugOn ) {
		System.out.println(sep+sep+sep+sep+sep+sep+sep);
			for(int i=0;i<len;i++) {
				if ( bytes[i] == ('\r') ) {
					System.out.print(""+bytes[i]+"],");
				} else if ( bytes[i] == ('\n') ) {
					System.out.print(""+bytes[i]+"],");
				} else {
					System.out.print(""+(char)bytes[i]+"["+bytes[i]+"],");
				}
			}
			System.out.println("  bytes len = "+len);
		}
	}
}
