/*
 * Server-side dispatcher for tracker device notices: the ORB hands _invoke an operation name and
 * the request stream, and the method maps the name to a case, unmarshals the arguments, calls the
 * matching abstract notice method a subclass implements and returns an empty reply. Servants
 * extend this class and supply the seven notice operations.
 */
package org.sytevan.deviceIO.IO;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

public abstract class _TrackerDeviceNoticeImplBase extends org.omg.CORBA.portable.ObjectImpl implements TrackerDeviceNotice, InvokeHandler {

	/**
	 * Maps each operation name to its case number in _invoke; a name and its case must be changed
	 * together.
	 */
	private static Hashtable _methods = new Hashtable();
	static {
		_methods.put("trackerDeviceDataNotice", Integer.valueOf(0));
		_methods.put("calibrationEnabledNotice", Integer.valueOf(1));
		_methods.put("currentCalibrationIDNotice", Integer.valueOf(2));
		_methods.put("calibrationDataNotice", Integer.valueOf(3));
		_methods.put("calibrationIDDataNotice", Integer.valueOf(4));
		_methods.put("errorMessageNotice", Integer.valueOf(5));
		_methods.put("propertyNotice", Integer.valueOf(6));
	}

	@Override
	public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh) {
		OutputStream out = null;
		Integer __method = (Integer) _methods.get($method);
		// Unknown names are rejected before anything is read from the stream.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		switch (__method) {

		// IO/TrackerDeviceNotice/trackerDeviceDataNotice
		case 0: {
			TrackerDeviceData deviceData = TrackerDeviceDataHelper.read(in);
			this.trackerDeviceDataNotice(deviceData);
			// Each notice returns nothing, so the reply is created after the call and carries no
			// data; if the servant throws, the exception leaves before any reply is made.
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceNotice/calibrationEnabledNotice
		case 1: {
			boolean flag = in.read_boolean();
			this.calibrationEnabledNotice(flag);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceNotice/currentCalibrationIDNotice
		case 2: {
			String calID = in.read_string();
			this.currentCalibrationIDNotice(calID);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceNotice/calibrationDataNotice
		case 3: {
			String calID = in.read_string();
			// Read order matches the stub's calibrationDataNotice, which writes the id string
			// first and the calibration data second.
			TrackerCalibrationData calData = TrackerCalibrationDataHelper.read(in);
			this.calibrationDataNotice(calID, calData);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceNotice/calibrationIDDataNotice
		case 4: {
			IDData calIDData = IDDataHelper.read(in);
			this.calibrationIDDataNotice(calIDData);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceNotice/errorMessageNotice
		case 5: {
			String message = in.read_string();
			this.errorMessageNotice(message);
			out = $rh.createReply();
			break;
		}

		// IO/TrackerDeviceNotice/propertyNotice
		case 6: {
			String propertyName = in.read_string();
			String propertyValue = in.read_string();
			this.propertyNotice(propertyName, propertyValue);
			out = $rh.createReply();
			break;
		}

		default:
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	} // _invoke

	// Type-specific CORBA::Object operations

	private static String[] __ids = { "IDL:IO/TrackerDeviceNotice:1.0", "IDL:DeviceNoticeBase:1.0" };

	@Override
	public String[] _ids() {
		// Callers get the shared static array itself, so they must treat it as read-only.
		return __ids;
	}

}
