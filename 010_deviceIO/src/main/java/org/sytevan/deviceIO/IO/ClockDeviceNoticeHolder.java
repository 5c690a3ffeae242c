/*
 * Carries a ClockDeviceNotice reference as a CORBA out parameter. _read, _write and _type delegate
 * to ClockDeviceNoticeHelper, and value is replaced, not updated, on each read.
 */
package org.sytevan.deviceIO.IO;

/**
 * ClockDeviceNoticeObjectへの参照を保持するクラス。<br>
 * 参照を返す操作に<CODE>out</CODE>パラメータとして与える。
 */
public final class ClockDeviceNoticeHolder implements org.omg.CORBA.portable.Streamable{

	public ClockDeviceNotice value = null;

	public ClockDeviceNoticeHolder(){}

	public ClockDeviceNoticeHolder(ClockDeviceNotice initialValue)	{
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = ClockDeviceNoticeHelper.read (i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		ClockDeviceNoticeHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return ClockDeviceNoticeHelper.type ();
	}

} // class ClockDeviceNoticeHolder
