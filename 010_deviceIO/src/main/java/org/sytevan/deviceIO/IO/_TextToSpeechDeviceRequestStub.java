/*
 * Client proxy for the text-to-speech request interface: each operation builds a two-way CORBA
 * request through the delegate inherited from ObjectImpl, writes its arguments in parameter order,
 * sends it and waits for the reply. Every operation follows the same steps: _request, write
 * arguments, _invoke, then release the reply in a finally block. An application exception in the
 * reply becomes a MARSHAL exception, and a RemarshalException makes the method call itself again.
 * The stub can be Java-serialized as a stringified object reference.
 */
package org.sytevan.deviceIO.IO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _TextToSpeechDeviceRequestStub extends ObjectImpl implements TextToSpeechDeviceRequest {

	/**
	 * Sets no delegate, so _set_delegate must run before any operation, because every call goes
	 * through the delegate.
	 */
	public _TextToSpeechDeviceRequestStub() {
		super();
	}

	// Constructor for custom delegate (e.g. colocated versions).
	public _TextToSpeechDeviceRequestStub(Delegate delegate) {
		super();
		_set_delegate(delegate);
	}

	
	@Override
	public void enumerateVoiceIDData() {
		InputStream _in = null;
		try {
			OutputStream _out = _request("enumerateVoiceIDData", true); // true means response expected.
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			// The operations read no exception types from a reply, so the exception's repository
			// id is carried as the MARSHAL message.
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			// The ORB wants the request sent again, for example after a location forward; calling
			// the method afresh builds a new request stream.
			enumerateVoiceIDData();
			return;
		} finally {
			// Runs on every path, including the exception and retry paths where _in may still be
			// null.
			_releaseReply(_in);
		}
	} // enumerateVoiceIDData

	@Override
	public void speakText(String text) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("speakText", true); // true means response expected.
			_out.write_string(text);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			speakText(text);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	@Override
	public void becomeSilent() {
		InputStream _in = null;
		try {
			OutputStream _out = _request("becomeSilent", true); // true means response expected.
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			becomeSilent();
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	@Override
	public void setVoiceID(String voiceID) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("setVoiceID", true); // true means response expected.
			_out.write_string(voiceID);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			setVoiceID(voiceID);
			return;
		} finally {
			_releaseReply(_in);
		}
	}
	@Override
	public void willUse(long usePeriod) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("willUse", true); // true means response expected.
			// Written with InMilliSecondHelper, the same helper the tracker request dispatcher
			// uses to read the period, so both ends use one encoding.
			InMilliSecondHelper.write(_out, usePeriod);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			willUse(usePeriod);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	@Override
	public void setProperty(String propertyName, String propertyValue) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("setProperty", true); // true means response expected.
			// Name first, then value; the receiving side must read the two strings in this order.
			_out.write_string(propertyName);
			   _out.write_string(propertyValue);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			setProperty(propertyName, propertyValue);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	@Override
	public void requestProperty(String propertyName) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("requestProperty", true); // true means response expected.
			_out.write_string(propertyName);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			requestProperty(propertyName);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	/**
	 * Repository ids of this interface and its base, most-derived first, which the ORB uses for
	 * type checks on the reference.
	 */
	private static String[] __ids = { "IDL:IO/TextToSpeechDeviceRequest:1.0", "IDL:DeviceRequestBase:1.0" };

	@Override
	public String[] _ids() {
		// Returns a copy so no caller can change the shared static array.
		return (String[]) __ids.clone();
	}

	private void readObject(ObjectInputStream s) {
		try {
			// Reads back the string writeObject stored; a default ORB rebuilds the reference and
			// this stub adopts its delegate, so calls reach the same target.
			String str = s.readUTF();
			org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_set_delegate(delegate);
		} catch (IOException e) {
		}
	}

	private void writeObject(ObjectOutputStream s) {
		try {
			// Only the stringified reference is written, as one UTF string, which is exactly what
			// readObject expects.
			String str = ORB.init((String[]) null, null).object_to_string(this);
			s.writeUTF(str);
		} catch (IOException e) {
		}
	}
} // class _TextToSpeechDeviceRequestStub
