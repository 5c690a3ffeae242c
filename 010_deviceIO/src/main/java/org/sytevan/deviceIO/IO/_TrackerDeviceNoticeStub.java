/*
 * Client proxy for tracker device notices: each notice is sent as a two-way CORBA request through
 * the delegate inherited from ObjectImpl, with arguments written in the order
 * _TrackerDeviceNoticeImplBase reads them. Every method runs the same steps: _request, write
 * arguments, _invoke, then release the reply in a finally block. Application exceptions in a reply
 * become MARSHAL exceptions, and a RemarshalException makes the method call itself again with the
 * same arguments. The stub can be Java-serialized as a stringified object reference.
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

public class _TrackerDeviceNoticeStub extends ObjectImpl implements TrackerDeviceNotice {

	/**
	 * Sets no delegate, so _set_delegate must run before any notice is sent, because every call
	 * goes through the delegate.
	 */
	public _TrackerDeviceNoticeStub() {
		super();
	}

	// Constructor for custom delegate (e.g. colocated versions).
	public _TrackerDeviceNoticeStub(Delegate delegate) {
		super();
		_set_delegate(delegate);
	}

	
	@Override
	public void trackerDeviceDataNotice(TrackerDeviceData deviceData) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("trackerDeviceDataNotice", true); // true means response expected.
			// Structured data is marshalled by its helper; the dispatcher reads it back with
			// TrackerDeviceDataHelper.read, so the two must agree on field order.
			TrackerDeviceDataHelper.write(_out, deviceData);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			// The notices read no exception types from a reply, so the exception's repository id
			// is carried as the MARSHAL message.
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			// The ORB wants the request sent again, for example after a location forward; calling
			// the method afresh builds a new request stream.
			trackerDeviceDataNotice(deviceData);
			return;
		} finally {
			// Runs on every path, including the exception and retry paths where _in may still be
			// null.
			_releaseReply(_in);
		}
	} 
	@Override
	public void calibrationEnabledNotice(boolean flag) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("calibrationEnabledNotice", true); // true means response expected.
			// Sent as a CORBA boolean, matched by read_boolean in dispatcher case 1.
			_out.write_boolean(flag);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			calibrationEnabledNotice(flag);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	@Override
	public void currentCalibrationIDNotice(String calID) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("currentCalibrationIDNotice", true); // true means response expected.
			_out.write_string(calID);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			currentCalibrationIDNotice(calID);
			return;
		} finally {
			_releaseReply(_in);
		}
	} // currentCalibrationIDNotice

	@Override
	public void calibrationDataNotice(String calID, TrackerCalibrationData calData) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("calibrationDataNotice", true); // true means response expected.
			// The id string must come before the calibration data, as dispatcher case 3 reads them
			// in that order.
			_out.write_string(calID);
			TrackerCalibrationDataHelper.write(_out, calData);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			calibrationDataNotice(calID, calData);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	@Override
	public void calibrationIDDataNotice(IDData calIDData) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("calibrationIDDataNotice", true); // true means response expected.
			IDDataHelper.write(_out, calIDData);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			calibrationIDDataNotice(calIDData);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	@Override
	public void errorMessageNotice(String message) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("errorMessageNotice", true); // true means response expected.
			_out.write_string(message);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			errorMessageNotice(message);
			return;
		} finally {
			_releaseReply(_in);
		}
	} // errorMessageNotice

	@Override
	public void propertyNotice(String propertyName, String propertyValue) {
		InputStream _in = null;
		try {
			OutputStream _out = _request("propertyNotice", true); // true means response expected.
			_out.write_string(propertyName);
			   // Name first, then value, matching the two read_string calls in dispatcher case 6.
			   _out.write_string(propertyValue);
			_in = _invoke(_out);
		} catch (ApplicationException _ex) {
			_in = _ex.getInputStream();
			String _id = _ex.getId();
			throw new MARSHAL(_id);
		} catch (RemarshalException _rm) {
			propertyNotice(propertyName, propertyValue);
			return;
		} finally {
			_releaseReply(_in);
		}
	} 
	// Type-specific CORBA::Object operations
	private static String[] __ids = { "IDL:IO/TrackerDeviceNotice:1.0", "IDL:DeviceNoticeBase:1.0" };

	@Override
	public String[] _ids() {
		// Returns a copy so no caller can change the shared static array.
		return (String[]) __ids.clone();
	}

	private void readObject(ObjectInputStream s) {
		try {
			// Reads back the string writeObject stored; a default ORB rebuilds the reference and
			// this stub adopts its delegate, so notices reach the same target.
			String str = s.readUTF();
			org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_set_delegate(delegate);
		} catch (IOException e) {
		}
	}

	private void writeObject(ObjectOutputStream s) {
		try {
			// Only the stringified reference is written, as one UTF string, which is what
			// readObject expects.
			String str = ORB.init((String[]) null, null).object_to_string(this);
			s.writeUTF(str);
		} catch (IOException e) {
		}
	}
} // class _TrackerDeviceNoticeStub
