/*
 * Streamable holder for a Button. Marshalling and the TypeCode delegate to ButtonHelper, and value
 * is null until assigned or read.
 */
package org.sytevan.deviceIO.IO;

/**
 * ボタン押下状態を示す構造体Buttonのホルダークラス。
 */
public final class ButtonHolder implements org.omg.CORBA.portable.Streamable{

	public Button value = null;

	public ButtonHolder() {}

	public ButtonHolder(Button initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = ButtonHelper.read (i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o){
		ButtonHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type(){
		return ButtonHelper.type ();
	}

} // class ButtonHolder
